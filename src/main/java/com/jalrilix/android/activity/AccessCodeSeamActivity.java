/*
 * Fetches a one-time lock code for a property, logs a visit, shows the code and then polls the
 * lock until it reports unlocked. onCreate reads the intent extras and calls refreshLock, which
 * asks the presenter for the server time. onTimeResponse then requests the code, either directly
 * on the first attempt or through timeChecks, which enforces a refresh window and an attempt
 * limit. The event-bus handlers onLockCodeResponse, onVisitLogResponse and onLockDetailsStatus
 * continue the chain. They share the single progress dialog field, the isProcessOngoing and
 * pollCount polling state, and the attempt counters in AppSession.SessionPrefs, which are reset
 * whenever the user leaves the screen.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitLog;

import app.dialog.RatingDialog;
import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.MetaNode;
import app.event.StringNode;
import app.event.TypedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;

public class AccessCodeSeamActivity extends BaseTabActivity {
    TextView tvStep1;
    TextView tvStep2;
    TextView tvIn;
    TextView tvCode;
    /**
     * Latest code from a successful lock-code response; it only reaches the screen through
     * updateCodeVisibility(true).
     */
    String lockCodes;
    /**
     * Visit id returned by a successful visit log, forwarded to FeedbackActivity.
     */
    String visitsId;
    Button btnHelp;
    /**
     * Built on each Help tap and kept so the call can still be placed once the permission result
     * arrives.
     */
    Intent callIntent;
    LinearLayout linearFotter;
    LinearLayout btn_view;

    JalriLixApplication app;

    PropertyCoordinate propertyCoordinate;
    /**
     * Server time from the last time response, used for the first-attempt unlock time and for
     * timeChecks.
     */
    private TimeValue timeValue;
    /**
     * The one progress dialog shared by every step; each new step replaces the reference, so a
     * dismiss only affects the most recent dialog.
     */
    DoorProgressDialog dialog;
    TextView tvDetailMsg;
    /**
     * Matched in onRequestPermissionsResult to recognise the CALL_PHONE request made by the Help
     * button.
     */
    private final int callPermissionRequestCode = 467;

    /**
     * Sent as the visit status id in the visit log.
     */
    String reasonId = "154";  //by default
    boolean isFromSignUp = false;
    private boolean sentVisitLog = false;
    /**
     * True while the live lock status is being polled; the response handlers keep the dialog open
     * while it is set.
     */
    private boolean isProcessOngoing = false;
    /**
     * Count of locked status responses in the current polling run, reset to 0 whenever polling
     * ends.
     */
    private int pollCount = 0;

    /**
     * Copies every original extra, adds the visit id and sign-up flag, and finishes this screen so
     * Back from feedback does not return to the code.
     */
    private void openFeedback() {
        Intent feedbackIntent = new Intent(AccessCodeSeamActivity.this, FeedbackActivity.class);
        feedbackIntent.putExtras(getIntent());
        feedbackIntent.putExtra("customerVisitId", visitsId);
        feedbackIntent.putExtra("isFromSignUpFlow", isFromSignUp);
        startActivity(feedbackIntent);
        finish();
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * First step of the unlock chain: the answer arrives as a CompositeNode in onTimeResponse,
     * which dismisses this dialog.
     */
    private void refreshLock() {
        tvDetailMsg.setText(getString(R.string.lbl_unlocking_door));
        this.dialog = new DoorProgressDialog(this);
        dialog.setMessage("Checking time...");
        dialog.show();
        TimeValue timeFor = new TimeValue();
        JalriLixPresenter.getInstance().getTimeForRefresh(userId, timeFor);
    }

    private void updateCodeVisibility(boolean visible) {
        if (visible) {
            tvCode.setText(lockCodes);
            if (AppSession.SessionPrefs.getUserType() != null) {
                if (AppSession.SessionPrefs.getUnlockAttempts() == 0) {
                    AppSession.SessionPrefs.setUnlockTime(AppUtils.toMillis(timeValue));
                }
                int attempts = AppSession.SessionPrefs.getUnlockAttempts();
                AppSession.SessionPrefs.setUnlockAttempts(attempts+1);
            }
            tvIn.setEnabled(true);
        } else {
            tvIn.setEnabled(false);
            tvCode.setText("");
        }
    }

    /**
     * Reached only from onTimeResponse when at least one attempt was already counted. The time
     * window is checked before the attempt count, so an expired window shows the time alert even
     * if attempts are also at 3. For example, attempts 2 within the window requests a new code,
     * while attempts 3 stops with the attempt alert and both alerts reset the session on OK.
     */
    public void timeChecks(long userTime) {
        try {
            if (dialog != null)
            {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean timeWithinLimit = AppUtils.isWithinTimeLimit(AppSession.SessionPrefs.getRefreshTime(), userTime);
        int attempts = AppSession.SessionPrefs.getUnlockAttempts();
        if (!timeWithinLimit) {

            showAlert(getString(R.string.refresh_time_exceed_title), getString(R.string.refresh_time_exceed_body), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppSession.SessionPrefs.reset();
                }
            });
            return;
        }
        else if (attempts >= 3)
        {
            showAlert(getString(R.string.refresh_attempt_exceed_title), getString(R.string.refresh_attempt_exceed_body), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppSession.SessionPrefs.reset();
                }
            });
            return;
        }
        UnlockResponse refreshInfo = new UnlockResponse();
        this.dialog = new DoorProgressDialog(this);
        dialog.setMessage("Unlocking...");
        dialog.show();
        JalriLixPresenter.getInstance().getLockCode(userId, refreshInfo);
    }

    /**
     * In the sign-up flow, goes back to VerifyPropertyIDActivity with the same extras; either way
     * the session prefs are reset before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isFromSignUp) {
            Intent intent = new Intent(AccessCodeSeamActivity.this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        AppSession.SessionPrefs.reset();
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_BACK_BUTTON");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_code_seam);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        app = (JalriLixApplication) getApplication();
        // Registered before refreshLock so the presenter's responses reach this screen's
        // subscribers.
        app.getEventBus().register(this);
        setupTabs(1, app.getEventBus(), true);

        tvDetailMsg = findViewById(R.id.tvDetailMsg);
        tvStep1 = findViewById(R.id.tvStep1);
        tvStep2 = findViewById(R.id.tvStep2);
        tvCode = findViewById(R.id.tvCode);
        tvIn = findViewById(R.id.tvIn);
        btnHelp = findViewById(R.id.btnHelp);
        btn_view = findViewById(R.id.btn_view);
        linearFotter = findViewById(R.id.linearFooter);

        // Default step texts; they are replaced below only when the property coordinate supplies
        // both texts.
        tvIn.setEnabled(true);
        tvStep1.setText(Html.fromHtml("<b>Step 1:</b> Enter this one-time-use unlocking code into the lock."), TextView.BufferType.SPANNABLE);
        tvStep2.setText(Html.fromHtml("<b>Step 2:</b> </font> Press the <font color='green'><b>Green</b></font> or <font color='red'><b>Red</b></font> button and turn the knob all the way."), TextView.BufferType.SPANNABLE);


        tvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visitor or an unverified employee goes to feedback, through the rating dialog
                // if one is pending, and the session is reset first. A verified employee simply
                // closes the screen.
                if (AppSession.SessionPrefs.getUserType() == null || !AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") || !AppSession.SessionPrefs.isEmployeeVerified()) {
                    AppSession.SessionPrefs.reset();
                    Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_IM_IN_BUTTON");
                    // Both rating choices clear the pending flag, so the rating is offered once,
                    // and then open feedback.
                    if (JalriLixPresenter.instance.ratingPending) {
                        //if rating pending
                        RatingDialog.show("Thank you for using JalriLix", "Please Rate Us", getSupportFragmentManager(), new RatingDialog.RatingListener() {

                            @Override
                            public void onNotNow() {
                                JalriLixPresenter.instance.ratingPending = false;
                                openFeedback();
                            }

                            @Override
                            public void onOk() {
                                JalriLixPresenter.instance.ratingPending = false;
                                openFeedback();
                            }
                        });
                    } else {
                        openFeedback();
                    }
                }else {
                    finish();
                }
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // Without CALL_PHONE, the call is deferred to onRequestPermissionsResult, which
                // reuses callIntent.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(AccessCodeSeamActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            callPermissionRequestCode);

                }else {
                    startActivity(callIntent);
                }
            }
        });
        propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
        // Sent as the visitor contact status id when the visit is logged.
        visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");

        if (propertyCoordinate != null) {
            if (propertyCoordinate.getStep1Text() != null && propertyCoordinate.getStep2Text() != null) {
                tvStep1.setText(Html.fromHtml(propertyCoordinate.getStep1Text()), TextView.BufferType.SPANNABLE);
                tvStep2.setText(Html.fromHtml(propertyCoordinate.getStep2Text()), TextView.BufferType.SPANNABLE);
            }
        }
        linearFotter.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("from")) {
                // A true "from" flag marks the sign-up flow, which changes where Back and Up lead.
                isFromSignUp = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("propertyId")) {
                // userId identifies the property for every presenter call, so it must be set
                // before refreshLock below.
                userId = getIntent().getStringExtra("propertyId");
            }
        }
        refreshLock();

        // Button labels change only when a user type is stored; otherwise the layout's own labels
        // remain.
        if (AppSession.SessionPrefs.getUserType() != null) {
            if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") && AppSession.SessionPrefs.isEmployeeVerified()) {
                btnHelp.setText("Live Help");
                tvIn.setText("Ok, I'm Done");
            } else {
                tvIn.setText("I'm In");
                btnHelp.setText("Help");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (AppSession.SessionPrefs != null) {
                AppSession.SessionPrefs.reset();
            }
            // Unregistered so bus events no longer reach the destroyed activity.
            app.getEventBus().unregister(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String visitorContactStatus = null;

    @Subscribe
    public void onLockCodeResponse(TypedNode getLockInfo) {
        if (1 == getLockInfo.getIndex()) {
            if (getLockInfo.isEnabled()) {
                lockCodes = getLockInfo.getTyped().getCode();

                //if the door is still unlocking
                isProcessOngoing = getLockInfo.getTyped().isUnlocking();
                if (isProcessOngoing) {
                    //start polling
                    requestLockDetails();
                }

                // The visit is logged once per screen, and the first code is shown (and counted)
                // by onVisitLogResponse. The flag is set there whether or not logging succeeded,
                // so later refreshes show the code here.
                if (!sentVisitLog) {
                    // The visit log carries the property, the reason and contact status when
                    // present, and a fixed remark; its answer arrives in onVisitLogResponse.
                    VisitLog visitValue = new VisitLog();
                    visitValue.setPropertyId(userId);
                    if (reasonId != null)
                        visitValue.setVisitStatusId(reasonId);
                    if (visitorContactStatus != null)
                        visitValue.setVisitorContactStatusId(visitorContactStatus);
                    visitValue.setRemarks(getResources().getString(R.string.visit_log_remarks));
                    JalriLixPresenter.getInstance().logVisit(visitValue);
                } else {
                    // On a refresh the code is shown straight away, and the dialog is left open
                    // while polling so onLockDetailsStatus can close it.
                    updateCodeVisibility(true);
                    if (!isProcessOngoing) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            } else {
                // On failure the code is hidden and the server's message from getName is shown.
                if (!isProcessOngoing) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
                updateCodeVisibility(false);
                showAlert("Error", getLockInfo.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onLockDetailsStatus(MetaNode getLockInfo) {
        Log.e("BaseTabActivity", "onLockDetailsStatus: ");
        if (getLockInfo.getIndex() == 1) { // if lock request received successfuly
            if (getLockInfo.isEnabled()) {
                Log.e("BaseTabActivity", "onLockDetailsStatus: success locked = " + getLockInfo.getMeta().isLocked());
                // if lock is still in locked state then start polling
                if (getLockInfo.getMeta().isLocked()) {
                    if (++pollCount < 20) {
                        requestLockDetails();
                    } else {
                        //max attempts reached and door is still locked
                        pollCount = 0;
                        isProcessOngoing = false;
                        tvDetailMsg.setText(getString(R.string.lbl_door_unable_to_unlock));
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                } else { // lock is in unlocked state stop polling
                    pollCount = 0;
                    isProcessOngoing = false;
                    tvDetailMsg.setText(getString(R.string.lbl_door_unlocked));
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            } else {
                // A failed status request ends polling and resets pollCount.
                pollCount = 0;
                isProcessOngoing = false;
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                //show failure error message
                showAlert("Error", getLockInfo.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // Up mirrors Back but resets the session first and logs no analytics event.
            AppSession.SessionPrefs.reset();
            if (isFromSignUp) {
                Intent intent = new Intent(AccessCodeSeamActivity.this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        } else if (i == R.id.action_refresh) {
            // Refresh restarts the whole chain from the time check.
            refreshLock();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case callPermissionRequestCode: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Falls back to a new call intent to the help number when callIntent is null.
                    startActivity(callIntent != null ? callIntent
                            : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));

                } else {

                    Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Subscribe
    public void onTimeResponse(CompositeNode response) {

        try {
            if (dialog != null)
            {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (2 == response.getIndex()) {
            if (response.isEnabled()) {
                UnlockResponse refreshInfo = new UnlockResponse();
                timeValue = response.getListener();
                if (AppSession.SessionPrefs.getUnlockAttempts() != 0) {
                    timeChecks(AppUtils.toMillis(timeValue));
                } else {
                    this.dialog = new DoorProgressDialog(this);
                    dialog.setMessage("Unlocking...");
                    dialog.show();
                    JalriLixPresenter.getInstance().getLockCode(userId, refreshInfo);
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onVisitLogResponse(StringNode response) {
        if (!isProcessOngoing) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
        if (2 == response.getIndex()) {
            sentVisitLog = true;
            if (response.isEnabled()) {
                visitsId = response.getValue();
                updateCodeVisibility(true);
            } else {
                updateCodeVisibility(false);
                showAlert("Error", response.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * The answer arrives as a MetaNode in onLockDetailsStatus.
     */
    private void requestLockDetails() {
        JalriLixPresenter.getInstance().getLockLiveDetails(userId);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Supplies the action_refresh item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }
}
