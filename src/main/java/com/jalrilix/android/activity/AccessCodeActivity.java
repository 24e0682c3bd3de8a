package com.jalrilix.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.event.StringNode;
import app.event.TypedNode;
import app.event.CompositeNode;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.VisitLog;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.PropertyCoordinate;

import app.util.AppUtils;
import app.util.AppSession;

import app.dialogs.DoorProgressDialog;

import org.greenrobot.eventbus.Subscribe;

import app.dialog.RatingDialog;

import app.presenter.JalriLixPresenter;

public class AccessCodeActivity extends BaseTabActivity {

    /**
     * Recreated by every requestAccessCode call and dismissed by each response handler.
     */
    DoorProgressDialog progressDialog2;
    TextView textStep1, textStep2;
    TextView inButton;
    /**
     * Request code that ties the CALL_PHONE permission result back to the Help button.
     */
    private final int callPermissionRequestCode = 467;
    TextView codeText;

    /**
     * Kept so the call can still be placed after the permission is granted.
     */
    Intent callIntent;
    Button helpButton;
    LinearLayout buttonLayout, footerLayout;

    JalriLixApplication app;
    /**
     * statusCode and visitorContactStatus go into the visit log only when they are non-null.
     * customerVisitId comes from the visit log reply and is passed on to feedback.
     */
    String accessCode, statusCode = "154", visitorContactStatus = null, customerVisitId;
    PropertyCoordinate propertyCoordinate;
    boolean isFromSignUpFlow = false;
    /**
     * Set by the first visit log reply, whether it succeeded or failed, so only one visit is
     * logged per screen instance and later codes go straight to display.
     */
    private boolean visitLogged = false;
    /**
     * Server time from the latest successful time response; showAccessCode stores it as the first
     * refresh time.
     */
    private TimeValue serverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_access_code);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        app = (JalriLixApplication) getApplication();
        // Registered here and unregistered in onDestroy, so responses are delivered for the whole
        // life of the activity, not only while it is visible.
        app.getEventBus().register(this);
        setupTabs(1, app.getEventBus(), true);
        textStep1 = (TextView) findViewById(R.id.tvStep1);
        textStep2 = (TextView) findViewById(R.id.tvStep2);
        codeText = (TextView) findViewById(R.id.tvCode);
        inButton = (TextView) findViewById(R.id.tvIn);
        helpButton = (Button) findViewById(R.id.btnHelp);

        buttonLayout = (LinearLayout) findViewById(R.id.btn_view);
        footerLayout = (LinearLayout) findViewById(R.id.linearFooter);
        inButton.setEnabled(true);

        // Default step text. The coordinate's own HTML replaces it below when both steps are
        // present, and textStep2 is overwritten again at the end of onCreate.
        textStep1.setText(Html.fromHtml("<b>Step 1:</b> Enter this one-time-use unlocking code into the lock."),
                TextView.BufferType.SPANNABLE);
        textStep2.setText(Html.fromHtml("<b>Step 2:</b> </font> Press the <font color='green'><b>Green</b></font> or <font color='red'><b>Red</b></font> button and turn the knob all the way."),
                TextView.BufferType.SPANNABLE);

        inButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Employees with employee access only close the screen. Everyone else resets the
                // session, logs the tap and goes on to feedback.
                if ("employee".equalsIgnoreCase(AppSession.instance.getUserType())
                        && AppSession.instance.isEmployeeAccess()) {
                    finish();
                } else {
                    AppSession.instance.reset();
                    analytics.Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_IM_IN_BUTTON");
                    // When ratingPending is set, the rating dialog comes first. Either choice
                    // clears the flag, so the dialog shows once, and then opens feedback.
                    if (JalriLixPresenter.instance.ratingPending) {
                        RatingDialog.show("Thank you for using SampleApp", "Please Rate Us", getSupportFragmentManager(), new RatingDialog.RatingListener() {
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
                }
            }

        });
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                analytics.Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // Without CALL_PHONE the call waits for onRequestPermissionsResult, which places
                // it only if the permission is granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AccessCodeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                } else {
                    startActivity(callIntent);
                }
            }

        });
        propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
        visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
        if (propertyCoordinate != null) {
            if (propertyCoordinate.getStep1Text() != null && propertyCoordinate.getStep2Text() != null) {
                textStep1.setText(Html.fromHtml(propertyCoordinate.getStep1Text()),
                        TextView.BufferType.SPANNABLE);
                textStep2.setText(Html.fromHtml(propertyCoordinate.getStep2Text()),
                        TextView.BufferType.SPANNABLE);
            }

        }
        footerLayout.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                isFromSignUpFlow = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("propertyId")) {
                userId = getIntent().getStringExtra("propertyId");
            }
        }
        // Starts the code fetch; userId must already have been read from the extras above.
        requestAccessCode();

        // The button labels change only when a user type is set; otherwise the layout's own texts
        // stay.
        if (AppSession.instance.getUserType() != null) {
            if ((AppSession.instance.getUserType()).equalsIgnoreCase("employee")
                    && AppSession.instance.isEmployeeAccess()) {
                helpButton.setText("Live Help");
                inButton.setText("Ok, I'm Done");
            } else {
                inButton.setText("I'm In");
                helpButton.setText("Help");
            }
        }

        // The final step-2 text depends only on the manufacturer, compared without regard to case,
        // so it replaces both the default and any coordinate text set above.
        if (propertyCoordinate != null && propertyCoordinate.getLockManufacturer() != null
                && propertyCoordinate.getLockManufacturer().equalsIgnoreCase("ezlo")) {
            textStep2.setText("Step 2: Press the Check Mark or Lock Icon to Access.");
        } else
            textStep2.setText("Step 2: Press the Green or Red button and turn the knob all the way.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the session and unregisters from the bus. Any exception is printed, so it does
        // not escape onDestroy.
        try {
            if (AppSession.instance != null)
                AppSession.instance.reset();
            app.getEventBus().unregister(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every incoming extra plus the visit id and the sign-up flag, then finishes this
     * screen.
     */
    private void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("customerVisitId", customerVisitId);
        intent.putExtra("isFromSignUpFlow", isFromSignUpFlow);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.screen_enter,
                R.anim.screen_out);
    }

    /**
     * Each call, including the one from the refresh menu item, restarts the chain at the time
     * request. The local TimeValue passed here is separate from the serverTime field, which
     * onTimeResponse fills.
     */
    private void requestAccessCode() {
        progressDialog2 = new DoorProgressDialog(AccessCodeActivity.this);
        progressDialog2.setMessage(" Getting Access Code ...");
        progressDialog2.show();
        TimeValue serverTime = new TimeValue();
        JalriLixPresenter.getInstance().getTimeForRefresh(userId, serverTime);
    }

    private void showAccessCode(boolean good) {
        if (good) {
            codeText.setText(accessCode);
            // The first shown code starts the refresh window; every shown code counts as one attempt
            if (AppSession.instance.getUserType() != null) {
                // Example: the first code, shown with the count at 0, records the time and makes
                // the count 1. Two refreshes raise it to 3, and after that checkRefreshAttempts
                // refuses further codes inside the time window. Nothing is counted when no user
                // type is set.
                if (AppSession.instance.getRefreshCount() == 0) {
                    AppSession.instance.setFirstRefreshTime(AppUtils.toMillis(serverTime));
                }
                AppSession.instance.setRefreshCount(AppSession.instance.getRefreshCount() + 1);
            }
            inButton.setEnabled(true);
        } else {
            inButton.setEnabled(false);
            codeText.setText("");
        }
    }

    /**
     * Called with the server time in milliseconds, once at least one code has been shown. Inside
     * the window that AppUtils allows, fewer than three shown codes lead to another request. Three
     * or more, or a time past the window, show an alert whose OK resets the session.
     */
    public void checkRefreshAttempts(long now) {
        try {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean withinTimeLimit = AppUtils.isWithinTimeLimit(AppSession.instance.getFirstRefreshTime(), now);
        int currentAttempts = AppSession.instance.getRefreshCount();
        if (withinTimeLimit) {
            // Trace: a count of 1 or 2 passes and fetches a new code, while a count of 3 stops
            // here, so at most three codes are shown per window.
            if (currentAttempts >= 3) {
                showAlert(getString(R.string.refresh_attempt_exceed_title),
                        getString(R.string.refresh_attempt_exceed_body), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppSession.instance.reset();
                            }
                        });
            } else {
                UnlockResponse current = new UnlockResponse();
                // The reply arrives in onLockCodeResponse as request type 1.
                JalriLixPresenter.getInstance().getLockCode(userId, current);
            }
        } else {
            showAlert(getString(R.string.refresh_time_exceed_title),
                    getString(R.string.refresh_time_exceed_body), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppSession.instance.reset();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home resets the session first. From the sign-up flow it reopens VerifyPropertyIDActivity
        // with the same extras instead of only closing.
        if (item.getItemId() == android.R.id.home) {
            AppSession.instance.reset();
            if (isFromSignUpFlow) {
                Intent intent = new Intent(AccessCodeActivity.this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            requestAccessCode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onLockCodeResponse(TypedNode current) {
        try {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        } catch (Exception e) {
        }
        if (1 == current.getRequestType()) {
            if (current.isSuccessful()) {
                accessCode = current.getTyped().getCode();
                // On the first code the visit is logged, and onVisitLogResponse shows the code; on
                // later codes it is shown at once.
                if (!visitLogged) {
                    VisitLog log = new VisitLog();
                    log.setPropertyId(userId);
                    if (statusCode != null)
                        log.setVisitStatusId(statusCode);
                    if (visitorContactStatus != null)
                        log.setVisitorContactStatusId(visitorContactStatus);
                    log.setRemarks(getResources().getString(R.string.visit_log_remarks));
                    JalriLixPresenter.getInstance().logVisit(log);
                } else {
                    showAccessCode(true);
                }
            } else {
                showAccessCode(false);
                showAlert("Error", current.getErrorMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == callPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Falls back to a fresh call intent when callIntent is null.
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onTimeResponse(CompositeNode node) {
        // Only type 2 (time) responses are handled; a failed one dismisses the dialog and shows an error.
        if (2 == node.getRequestType()) {
            if (node.isSuccessful()) {
                UnlockResponse current = new UnlockResponse();
                serverTime = node.getListener();
                // A zero count means no code has been shown yet, so the refresh limits are
                // skipped. Otherwise the server time, not the device clock, is checked against the
                // window.
                if (AppSession.instance.getRefreshCount() != 0) {
                    checkRefreshAttempts(AppUtils.toMillis(serverTime));
                } else {
                    JalriLixPresenter.getInstance().getLockCode(userId, current);
                }
            } else {
                try {
                    if (progressDialog2 != null) {
                        progressDialog2.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAlert("Error", "Unable to get the access code. Please try again.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Subscribe
    public void onVisitLogResponse(StringNode response) {
        try {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        } catch (Exception e) {

        }
        if (2 == response.getRequestType()) {
            visitLogged = true;
            if (response.isSuccessful()) {
                customerVisitId = response.getValue();
                showAccessCode(true);
            } else {
                showAccessCode(false);
                showAlert("Error", response.getErrorMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromSignUpFlow) {
            Intent intent = new Intent(AccessCodeActivity.this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        AppSession.instance.reset();
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_BACK_BUTTON");
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
