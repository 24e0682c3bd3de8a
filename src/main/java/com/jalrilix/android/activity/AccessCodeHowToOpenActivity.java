/*
 * Shows a property's access code next to the steps for opening its door, and lets the user refresh
 * the code, call for help or move on. A code fetch is a chain of event-bus replies:
 * requestAccessCode asks the presenter for the current time, and onTimeResponse either asks for
 * the lock code at once or first runs handleRefreshTimeCheck. onLockCodeResponse stores the code
 * and, on the first fetch, logs a visit; onVisitLogResponse or a later lock-code reply then shows
 * it. Each handler filters on a request code, and onCreate registers the activity on the
 * application's event bus before the first fetch starts. The refresh count and first refresh time
 * live in AppSession.SessionPrefs, which back, home, both limit dialogs, the non-employee enter
 * path and onDestroy all reset.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.StringNode;
import app.event.TypedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitLog;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

/**
 * Uses setupTabs and the userId field, which are not declared in this class; userId is the
 * property id sent with every request made here.
 */
public class AccessCodeHowToOpenActivity extends BaseTabActivity {
    /**
     * Request code for the CALL_PHONE permission.
     */
    private final int callPermissionRequestCode = 467;
    TextView enterButton;
    TextView step1Text;
    TextView step2Text;
    TextView code1Text;
    TextView code2Text;
    Button helpButton;
    JalriLixApplication application;
    Intent callIntent;
    LinearLayout codeViewLayout;
    LinearLayout footerLayout;
    /**
     * Starts empty and is replaced by each successful lock-code reply; it reaches the screen only
     * through updateAccessCodeView.
     */
    String accessCode = "";
    /**
     * Sent as the visit status id of the visit log built in onLockCodeResponse.
     */
    String visitCode = "154";
    /**
     * Read from the intent extras in onCreate; when null it is left off the visit log.
     */
    String visitorContactStatus = null;
    PropertyCoordinate propertyCoordinate;
    DoorProgressDialog loadingDialog;
    /**
     * Set from the "from" extra; decides whether leaving the screen reopens
     * VerifyPropertyIDActivity or only finishes.
     */
    boolean fromSignUpFlow = false;
    /**
     * Filled from a successful visit-log reply and passed on by the enter button; stays null if
     * the log failed or has not come back.
     */
    String customerVisitId;
    /**
     * Server time from the latest successful time reply, used as the start of the refresh window
     * on the first counted display.
     */
    private TimeValue visitTime;
    private boolean visitLogSubmitted = false; // To handle force refresh case when user click on refresh button

    /**
     * Starts a fetch by showing a new loading dialog and asking for the current time; the reply
     * arrives in onTimeResponse.
     */
    private void requestAccessCode() {
        loadingDialog = new DoorProgressDialog(this);
        loadingDialog.setMessage(" Getting Access Code ...");
        loadingDialog.show();
        TimeValue timeValue = new TimeValue();
        JalriLixPresenter.getInstance().getTimeForRefresh(userId, timeValue);
    }

    /**
     * With codeGot true, shows the code in both views, enables the enter button and, when a user
     * type is set, counts one refresh. Example: the first display at count 0 stores visitTime as
     * the first refresh time and sets the count to 1; the next two refreshes raise it to 2 and 3,
     * and a fourth refresh inside the window is refused in handleRefreshTimeCheck. With no user
     * type the count stays 0, so every fetch skips the limit check. With codeGot false, the code
     * is cleared and the button disabled.
     */
    private void updateAccessCodeView(boolean codeGot) {
        if (codeGot) {
            code1Text.setText(accessCode);
            code2Text.setText(accessCode);
            if (AppSession.SessionPrefs.getUserType() != null) {
                // The first successful refresh starts the refresh time window
                if (AppSession.SessionPrefs.getRefreshCount() == 0) {
                    AppSession.SessionPrefs.setFirstRefreshTime(AppUtils.toMillis(visitTime));
                }
                AppSession.SessionPrefs.setRefreshCount(AppSession.SessionPrefs.getRefreshCount() + 1);
            }
            enterButton.setEnabled(true);
        } else {
            enterButton.setEnabled(false);
            code1Text.setText("");
            code2Text.setText("");
        }
    }

    /**
     * Last step of the first fetch. The dialog is dismissed for any StringNode, but only request
     * code 2 is handled further.
     */
    @Subscribe
    public void onVisitLogResponse(StringNode response) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
        if (2 != response.getRequestCode()) {
            return;
        }
        // Set on failure too, so later lock-code replies skip the visit log and update the view
        // directly.
        visitLogSubmitted = true;
        if (response.isSuccess()) {
            customerVisitId = response.getValue();
            updateAccessCodeView(true);
        } else {
            updateAccessCodeView(false);
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Second step of a code fetch. On the first fetch of the session the lock code is requested
     * directly, and later fetches must pass the refresh limits first. A failed time response
     * closes the loading dialog and clears the code.
     */
    @Subscribe
    public void onTimeResponse(CompositeNode visitTimeResponse) {
        if (2 != visitTimeResponse.getRequestCode()) {
            return;
        }
        if (visitTimeResponse.isSuccess()) {
            UnlockResponse unlockResponse = new UnlockResponse();
            // Kept before branching so updateAccessCodeView can stamp this time as the first
            // refresh time.
            visitTime = visitTimeResponse.getListener();
            if (AppSession.SessionPrefs.getRefreshCount() == 0) {
                JalriLixPresenter.getInstance().getLockCode(userId, unlockResponse);
            } else {
                handleRefreshTimeCheck(AppUtils.toMillis(visitTime));
            }
        } else {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {

            }
            updateAccessCodeView(false);
            Toast.makeText(this, "Unable to get Access Code", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides whether a refresh may fetch a new code, passing the stored first refresh time and
     * the server time to AppUtils.isWithinTimeLimit. Inside the window a count of exactly 3 shows
     * the attempts-exceeded dialog and any other count requests the lock code; outside the window
     * the time-exceeded dialog shows whatever the count. The loading dialog is dismissed first, so
     * a lock-code request made from here runs with no dialog shown.
     */
    public void handleRefreshTimeCheck(long currentTime) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean withinTimeLimit = AppUtils.isWithinTimeLimit(AppSession.SessionPrefs.getFirstRefreshTime(), currentTime);

        int currentCount = AppSession.SessionPrefs.getRefreshCount();

        if (withinTimeLimit) {
            if (currentCount == 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccessCodeHowToOpenActivity.this);
                builder.setTitle(getResources().getString(R.string.refresh_attempt_exceed_title));
                builder.setMessage(getResources().getString(R.string.refresh_attempt_exceed_body));
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both limit dialogs end the same way: the session prefs are reset and the
                        // screen is left, reopening VerifyPropertyIDActivity only for the sign-up
                        // flow.
                        AppSession.SessionPrefs.reset();
                        if (fromSignUpFlow) {
                            Intent intent = new Intent(AccessCodeHowToOpenActivity.this, VerifyPropertyIDActivity.class);
                            intent.putExtras(getIntent());
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                // Tapping outside is ignored, so the dialog stays open until the user presses Okay
                // or the back button cancels it.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                UnlockResponse unlockResponse = new UnlockResponse();
                JalriLixPresenter.getInstance().getLockCode(userId, unlockResponse);
            }
        } else {
            // Outside the time window no lock code is requested, whatever the refresh count.
            AlertDialog.Builder builder = new AlertDialog.Builder(AccessCodeHowToOpenActivity.this);
            builder.setTitle(getResources().getString(R.string.refresh_time_exceed_title));
            builder.setMessage(getResources().getString(R.string.refresh_time_exceed_body));
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppSession.SessionPrefs.reset();
                    if (fromSignUpFlow) {
                        Intent intent = new Intent(AccessCodeHowToOpenActivity.this, VerifyPropertyIDActivity.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * The dialog is dismissed for any TypedNode, but only request code 1 is handled further. On
     * the first fetch the code is stored but not shown yet: a visit log is sent, and
     * onVisitLogResponse shows the code once its reply arrives. Later fetches show the code at
     * once.
     */
    @Subscribe
    public void onLockCodeResponse(TypedNode response) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
        if (1 != response.getRequestCode()) {
            return;
        }
        if (response.isSuccess()) {

            accessCode = response.getTyped().getCode();
            if (!visitLogSubmitted) {
                VisitLog visitLog = new VisitLog();
                visitLog.setPropertyId(userId);
                // Null values are left unset on the visit log rather than sent.
                if (visitCode != null) {
                    visitLog.setVisitStatusId(visitCode);
                }
                if (visitorContactStatus != null) {
                    visitLog.setVisitorContactStatusId(visitorContactStatus);
                }
                visitLog.setRemarks(getResources().getString(R.string.visit_log_remarks));
                JalriLixPresenter.getInstance().logVisit(visitLog);
            } else {
                updateAccessCodeView(true);
            }
        } else {
            updateAccessCodeView(false);
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_access_code);
        setupToolbar();
        code1Text = findViewById(R.id.tvCode1);
        code2Text = findViewById(R.id.tvCode2);
        footerLayout = findViewById(R.id.linearFooter);
        codeViewLayout = findViewById(R.id.lnr_code_view);
        enterButton = findViewById(R.id.tvIn);
        helpButton = findViewById(R.id.btnHelp);
        step1Text = findViewById(R.id.tvStep1);
        step2Text = findViewById(R.id.tvStep2);
        application = (JalriLixApplication) getApplication();
        // Registered before requestAccessCode so the time, lock-code and visit-log replies reach
        // the @Subscribe handlers; onDestroy unregisters.
        application.getEventBus().register(this);

        setupTabs(1, application.getEventBus(), true);
        // The coordinate is optional, and each step text replaces the layout's text only when it
        // is present.
        propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
        visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
        if (propertyCoordinate != null) {
            if (propertyCoordinate.getStep1Text() != null) {
                step1Text.setText(propertyCoordinate.getStep1Text());
            }
            if (propertyCoordinate.getStep2Text() != null) {
                step2Text.setText(propertyCoordinate.getStep2Text());
            }
        }

        Bundle epData = getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                fromSignUpFlow = epData.getBoolean("from", false);
            }
            // The propertyId extra becomes userId, which must be set before requestAccessCode
            // below sends it.
            if (getIntent().getExtras().containsKey("propertyId")) {
                userId = getIntent().getStringExtra("propertyId");
            }
        }
        footerLayout.setVisibility(View.VISIBLE);
        requestAccessCode();
        // Employees who are logged in get the live-help and done labels; with no user type the
        // layout's own labels stay.
        if (AppSession.SessionPrefs.getUserType() != null) {
            if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") && AppSession.SessionPrefs.isLoggedIn()) {
                codeViewLayout.setVisibility(View.VISIBLE);
                helpButton.setText("Live Help");
                enterButton.setText("Ok, I'm Done");
            } else {
                codeViewLayout.setVisibility(View.VISIBLE);
                helpButton.setText("Help");
                enterButton.setText("I'm In");
            }
        }
        // Both code views start empty; updateAccessCodeView fills them once a code is confirmed.
        code1Text.setText("");
        code2Text.setText("");

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user type a tap does nothing.
                if (AppSession.SessionPrefs.getUserType() != null) {
                    if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") && AppSession.SessionPrefs.isLoggedIn()) {
                        Intent intent = new Intent(AccessCodeHowToOpenActivity.this, VerifyPropertyIDActivity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("isFromSignUpFlow", fromSignUpFlow);
                        intent.putExtra("customerVisitId", customerVisitId);
                        // The task is cleared, so this screen and those behind it are gone once
                        // the employee moves on.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK); // Clear Activity Stack for Employee
                        startActivity(intent);
                    } else {
                        // A non-employee leaves for feedback, so the session is reset and this
                        // screen finishes.
                        AppSession.SessionPrefs.reset();
                        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_IM_IN_BUTTON");
                        Intent intent = new Intent(AccessCodeHowToOpenActivity.this, FeedbackActivity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("isFromSignUpFlow", fromSignUpFlow);
                        intent.putExtra("customerVisitId", customerVisitId);
                        startActivity(intent);
                        finish();
                        // Called after finish so the swap to FeedbackActivity uses the custom
                        // enter and exit animations.
                        AccessCodeHowToOpenActivity.this.overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
                    }
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_HELP_BUTTON");
                // Kept in a field so onRequestPermissionsResult can start the same call once the
                // permission is granted.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AccessCodeHowToOpenActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);

                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (AppSession.SessionPrefs != null) {
                AppSession.SessionPrefs.reset();
            }
            application.getEventBus().unregister(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home does the same as back: the session prefs are reset, and the screen returns to
        // VerifyPropertyIDActivity for the sign-up flow or just finishes.
        if (item.getItemId() == android.R.id.home) {
            AppSession.SessionPrefs.reset();
            if (fromSignUpFlow) {
                Intent intent = new Intent(AccessCodeHowToOpenActivity.this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            // Reruns the whole fetch chain, which goes through the limit check whenever the
            // refresh count is above 0.
            requestAccessCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromSignUpFlow) {
            Intent intent = new Intent(AccessCodeHowToOpenActivity.this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        AppSession.SessionPrefs.reset();
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPermissionRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }
}
