/*
 * Shows a lock code passed in the launch extras and lets the user refresh it through event-bus
 * round trips. The refresh menu item calls calculateKey, which shows a progress dialog and asks
 * the presenter for the server time. A CompositeNode with index 2 carries that time. With no prior
 * attempts a code is requested at once; otherwise handleRegenerateCode checks the time window and
 * the attempt limit first. A TypedNode with index 1 carries the code: it is shown in both text
 * views and counted in the session attempt count. The screen is registered on the bus only between
 * onStart and onStop, so responses that arrive while it is stopped are not delivered.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.TypedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.Logger2;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;

import java.util.Date;

/**
 * The Activity displays lock activation success message.
 */
public class LockActivatedActivity extends BaseTabActivity {

    JalriLixApplication app;
    /**
     * The code from the launch extras, left as "" if the extra is absent.
     */
    String lockCode = "";
    /**
     * The most recent code received from onLockCodeResponse.
     */
    String lockCodeValue = "";
    String fallbackLockCode = "154";
    String pendingKey = null;
    TextView codeText1;
    TextView codeText2;
    Button okayButton;
    /**
     * Created by calculateKey and dismissed by whichever response handler runs next.
     */
    DoorProgressDialog progressDialog6;
    /**
     * The last server time received in onTimeResponse.
     */
    private TimeValue lockTimeRequest;
    private int lockStatus = 1;
    String propertyId;
    Button helpButton;
    Intent callIntent;

    protected void findViews() {
        helpButton = (Button) findViewById(com.jalrilix.android.R.id.btnHelp);
        codeText1 = (TextView) findViewById(com.jalrilix.android.R.id.tvCode1);
        codeText2 = (TextView) findViewById(com.jalrilix.android.R.id.tvCode2);
        okayButton = (Button) findViewById(com.jalrilix.android.R.id.btnOkayDone);

    }


    /**
     * With no extras nothing changes. With extras but no "lockCode" key, both views show the
     * initial "".
     */
    protected void readExtrasAndShowCode() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                this.propertyId = getIntent().getExtras().getString("propertyId");
            }
            if (getIntent().getExtras().containsKey("lockCode")) {
                lockCode = getIntent().getExtras().getString("lockCode");
            }
            codeText1.setText(lockCode);
            codeText2.setText(lockCode);
        }
    }

    /**
     * Runs on every onResume. setOnClickListener replaces the previous listener, so repeated
     * resumes do not stack handlers.
     */
    protected void setupListeners() {

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the one onRequestPermissionsResult checks before placing
                    // the call.
                    ActivityCompat.requestPermissions(LockActivatedActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                } else {
                    startActivity(callIntent);
                }
            }
        });
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restartActivation();
            }
        });
    }


    private void restartActivation() {
        Intent intent = new Intent(getApplicationContext(),
                StartLockActivationActivity.class);
        // setFlags replaces any existing flags. The activation screen starts as the root of a
        // cleared task, so back cannot reach this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed starts finishing the activity, but this line still runs and logs the
        // event.
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_activated);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(com.jalrilix.android.R.drawable.backbutton);
        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);
        // findViews must run before readExtrasAndShowCode, which writes into the text views it
        // looks up.
        findViews();
        readExtrasAndShowCode();
    }


    @Subscribe
    public void onLockCodeResponse(TypedNode typedNode) {
        try {
            if (progressDialog6 != null)
                progressDialog6.dismiss();
        } catch (Exception e1) {
            // the dialog may already be detached
        }
        // Only index 1 events are handled. Other TypedNode events posted on the shared bus are
        // ignored.
        if (1 == typedNode.getIndex()) {
            if (typedNode.isEnabled()) {
                lockCodeValue = typedNode.getTyped().getCode();
                // A null or empty code clears both views and disables the okay button until a
                // valid code arrives.
                if (lockCodeValue == null || lockCodeValue.isEmpty()) {
                    okayButton.setEnabled(false);
                    codeText1.setText("");
                    codeText2.setText("");
                } else {
                    codeText1.setText(lockCodeValue);
                    codeText2.setText(lockCodeValue);
                    // Attempts are counted only when a session user exists. The first refreshed
                    // code (count 0) stamps the window start and raises the count to 1. Codes two
                    // and three raise it to 3, and the fourth refresh then hits the limit alert in
                    // handleRegenerateCode.
                    if (AppSession.SessionPrefs.getCurrentUser() != null) {
                        if (AppSession.SessionPrefs.getCodeAttemptCount() == 0) {
                            AppSession.SessionPrefs.setFirstCodeTime(new Date().getTime());
                        }
                        AppSession.SessionPrefs.setCodeAttemptCount(AppSession.SessionPrefs.getCodeAttemptCount() + 1);
                    }
                    okayButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the subscriber methods receive events only while
        // the screen is started.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this); // Unregister ourselves from eventBus.
    }

    @Subscribe
    public void onTimeResponse(CompositeNode compositeNode) {
        // Only index 2 events are handled. A disabled response only closes the progress dialog, so
        // no code is requested.
        if (2 == compositeNode.getIndex()) {
            if (compositeNode.isEnabled()) {
                UnlockResponse unlockResponse = new UnlockResponse();
                lockTimeRequest = compositeNode.getListener();
                // A count of zero means no window has started yet, so the time check is skipped
                // and a code is requested directly.
                if (AppSession.SessionPrefs.getCodeAttemptCount() != 0) {
                    // The server time is converted to milliseconds so it can be compared with the
                    // stored first-code time, which is in epoch milliseconds.
                    handleRegenerateCode(AppUtils.toMillis(lockTimeRequest));
                } else {
                    Logger2.log("StartLockActivationActivity", "getLockCode: function call " + propertyId);
                    JalriLixPresenter.getInstance().getLockCode(propertyId, unlockResponse);
                }
            } else {
                try {
                    if (progressDialog6 != null)
                        progressDialog6.dismiss();
                } catch (Exception e) {
                    // the dialog may already be detached
                }
            }
        }
    }

    /**
     * Starts the refresh round trip. The dialog stays up until onTimeResponse or
     * handleRegenerateCode dismisses it.
     */
    private void calculateKey() {
        progressDialog6 = new DoorProgressDialog(LockActivatedActivity.this);
        progressDialog6.setMessage("Calculating key ...");
        progressDialog6.show();
        TimeValue timeValue = new TimeValue();
        JalriLixPresenter.getInstance().getTimeForRefresh(this.propertyId, timeValue);
    }


    public void handleRegenerateCode(long serverTime) {
        try {
            if (progressDialog6 != null)
                progressDialog6.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window runs from the first refreshed code's time to the current server time. This
        // keeps the check independent of the device clock.
        boolean isTimeValidToGenerateCode = AppUtils.isWithinTimeLimit(AppSession.SessionPrefs.getFirstCodeTime(), serverTime);
        int lockCodeGenerateCount = AppSession.SessionPrefs.getCodeAttemptCount();
        if (isTimeValidToGenerateCode) {
            // With counts 1 or 2 a new code is fetched. At 3 or more the limit alert is shown
            // instead.
            if (lockCodeGenerateCount < 3) {
                UnlockResponse unlockResponse = new UnlockResponse();
                Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: getLockCode: function call " + propertyId);
                JalriLixPresenter.getInstance().getLockCode(propertyId, unlockResponse);
            } else {
                Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: alert attempt ");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(
                        com.jalrilix.android.R.string.refresh_attempt_exceed_title));
                builder.setMessage(getResources().getString(
                        com.jalrilix.android.R.string.refresh_attempt_exceed_body));
                builder.setPositiveButton("Okay",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Resetting attempts before finishing means the next refresh on a
                                // new screen starts a fresh window and count.
                                AppSession.SessionPrefs.resetCodeAttempts();
                                finish();
                            }
                        });
                Dialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        } else {
            Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: time alert");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(com.jalrilix.android.R.string.refresh_time_exceed_title));
            builder.setMessage(getResources().getString(com.jalrilix.android.R.string.refresh_time_exceed_body));
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After a reset, the activation screen opens in a cleared task, which also
                    // removes this screen from it.
                    AppSession.SessionPrefs.resetCodeAttempts();
                    Intent intent = new Intent(getApplicationContext(),
                            StartLockActivationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return;
                }
            });
            Dialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Falls back to a fresh call intent when callIntent was lost between the request and
            // this result. A denial does nothing here.
            startActivity(callIntent != null ? callIntent
                    : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.jalrilix.android.R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up resets the attempt count before finishing. The back button does not reset it.
            AppSession.SessionPrefs.resetCodeAttempts();
            finish();
            return true;
        }
        if (id == R.id.action_refresh) {

            Logger2.log("StartLockActivationActivity", "StartLockActivationActivity: Refresh ButtonClick.");

            calculateKey();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
