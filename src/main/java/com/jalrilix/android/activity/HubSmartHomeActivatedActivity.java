/*
 * Shows a hub access code that is produced by a two-step request and limits how often it can be
 * regenerated. generateCode shows a progress dialog and asks the presenter for a time value.
 * onTimeResponse receives that value on the event bus and either requests the lock code directly,
 * when no attempt has been counted, or passes the value as a time limit to regenerateCodeLogic,
 * which checks the first-attempt time and attempt count stored in SessionPrefs. onLockCodeResponse
 * displays the code and updates those SessionPrefs counters, so they carry over from one refresh
 * to the next. Event-bus subscriptions are active only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;
import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.TypedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppUtils;
import app.util.Logger2;
import static app.util.AppSession.SessionPrefs;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class HubSmartHomeActivatedActivity extends BaseTabActivity {
    JalriLixApplication app;
    String propertyId;
    /**
     * Every generateCode call replaces this field with a new dialog, and each response path
     * dismisses whichever dialog is current.
     */
    DoorProgressDialog progressDialog13;
    TextView accessCodeView;
    Button doneButton, helpButton;
    String code = "";
    String accessCode = "";
    String lockId = "154";
    String pendingId = null;
    /**
     * Holds the TimeValue from the last successful time response, which is converted to
     * milliseconds to become the regeneration window.
     */
    private TimeValue lockCodeRequest;
    Intent callIntent;
    private int requestType = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");

    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hub_smarthome_activated);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        getSupportActionBar().setTitle("Hub Activated");
        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        // create tabs
        setupTabs(5, app.getEventBus(), false);
        findViews();
        readPropertyId();
        generateCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached in onResume instead of onCreate, so they are set again each time
        // the activity resumes, replacing the earlier ones.
        setClickListeners();
    }

    private void generateCode() {
        Log.e("StartLockActivationActivity", "generateCode: ");
        progressDialog13 = new DoorProgressDialog(this);
        progressDialog13.setMessage("Calculating Access Code ...");
        progressDialog13.show();
        TimeValue timeValue = new TimeValue();
        // First step of the code flow: the result returns as a CompositeNode with request type 2,
        // handled in onTimeResponse.
        JalriLixPresenter.getInstance().getTimeForRefresh(propertyId, timeValue);
    }

    private void openStartLockActivity() {
        Intent intent = new Intent(getApplicationContext(), StartLockActivationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void findViews() {
        helpButton = findViewById(R.id.btnHelp);
        accessCodeView = findViewById(R.id.tvCode1);
        doneButton = findViewById(R.id.btnOkayDone);
    }

    protected void readPropertyId() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getExtras().getString("propertyId");
            }
        }
    }

    /**
     * Decides whether another code may be requested. It uses AppUtils.isWithinTimeLimit to check
     * the stored first-attempt time against timeLimit, in milliseconds. Inside the window, three
     * codes are allowed in total: the first code is requested straight from onTimeResponse and
     * raises the count to 1; refreshes at counts 1 and 2 pass through here and raise it to 2 and
     * 3; a refresh at count 3 shows the attempt-exceeded dialog. Outside the window, the
     * time-exceeded dialog is shown instead.
     */
    public void regenerateCodeLogic(long timeLimit) {
        try {
            // The dismiss is wrapped so that an exception it throws does not stop the limit checks
            // below.
            if (progressDialog13 != null)
                progressDialog13.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean timeResp = AppUtils.isWithinTimeLimit(SessionPrefs.instance.getFirstAttemptTime(), timeLimit);
        int count = SessionPrefs.instance.getAttemptCount();
        if (timeResp) {
            if (count >= 3) {
                Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: alert attempt ");
                AlertDialog.Builder builder = new AlertDialog.Builder(HubSmartHomeActivatedActivity.this);
                builder.setTitle(getResources().getString(R.string.refresh_attempt_exceed_title));
                builder.setMessage(getResources().getString(R.string.refresh_attempt_exceed_body));
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SessionPrefs.instance.clear();
                        finish();
                    }
                });
                Dialog alert = builder.create();
                // Touching outside the dialog does not close it; only Okay closes it, which clears
                // SessionPrefs and finishes the screen.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                UnlockResponse lockResponse = new UnlockResponse();
                Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: getLockCode: function call " + propertyId);
                JalriLixPresenter.getInstance().getLockCode(propertyId, lockResponse);

            }
        } else {
            Logger2.log("StartLockActivationActivity", "regenerateCodeLogic: time alert");
            AlertDialog.Builder builder = new AlertDialog.Builder(HubSmartHomeActivatedActivity.this);
            builder.setTitle(getResources().getString(R.string.refresh_time_exceed_title));
            builder.setMessage(getResources().getString(R.string.refresh_time_exceed_body));
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SessionPrefs.instance.clear();
                    Intent intent = new Intent(getApplicationContext(), StartLockActivationActivity.class);
                    // Once the time window has passed, Okay clears SessionPrefs and reopens
                    // StartLockActivationActivity in a cleared task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            Dialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }

    }

    protected void setClickListeners() {
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the value onRequestPermissionsResult matches, and
                    // callIntent stays in the field so the call can be placed once permission is
                    // granted.
                    ActivityCompat.requestPermissions(HubSmartHomeActivatedActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(callIntent);
                }

            }
        });
        doneButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done restarts the activation flow in a new, cleared task and finishes this
                // screen.
                openStartLockActivity();
            }
        }));

    }

    @Override
    protected void onStart() {
        super.onStart();
        app.getEventBus().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial is ignored without any message; only a grant for request code 1 places the
        // call, building a new intent if callIntent is null.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent != null ? callIntent
                    : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home clears SessionPrefs before finishing, while the system back button in
            // onBackPressed only logs an analytics event.
            SessionPrefs.instance.clear();
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            Logger2.log("StartLockActivationActivity", "StartLockActivationActivity: Refresh ButtonClick.");
            // Refresh starts again from the time request, so every regeneration goes through the
            // attempt checks in onTimeResponse.
            generateCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onTimeResponse(CompositeNode response) {
        Log.e("StartLockActivationActivity", "onTimeResponse: ");
        // Request type 2 marks time responses. An attempt count of 0 means no code has been
        // counted yet, so the code is requested without limit checks; on a failed time response,
        // only the dialog is dismissed.
        if (2 == response.getRequestType() && response.isSuccess()) {
            UnlockResponse lockResponse = new UnlockResponse();
            lockCodeRequest = response.getListener();
            if (SessionPrefs.instance.getAttemptCount() != 0) {
                // AppUtils.toMillis turns the received TimeValue into the window length passed to
                // the limit checks.
                regenerateCodeLogic(AppUtils.toMillis(lockCodeRequest));
            } else {
                Logger2.log("StartLockActivationActivity", "getLockCode: function call " + propertyId);
                JalriLixPresenter.getInstance().getLockCode(propertyId, lockResponse);
            }
        } else if (2 == response.getRequestType() && progressDialog13 != null) {
            progressDialog13.dismiss();
        }
    }

    @Subscribe
    public void onLockCodeResponse(TypedNode response) {
        Log.e("StartLockActivationActivity", "onLockCodeResponse:");
        // Errors from the dismiss are swallowed so they cannot block showing the code.
        try {
            if (progressDialog13 != null)
                progressDialog13.dismiss();
        } catch (Exception e) {
        }
        // A failed lock-code response leaves the code view, the Done button and the counters
        // unchanged.
        if (1 == response.getRequestType() && response.isSuccess()) {
            accessCode = response.getTyped().getCode();
            Log.e("StartLockActivationActivity", "onLockCodeResponse: generated code if 2");
            if (accessCode != null && !accessCode.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accessCodeView.setText(accessCode);
                    }
                });
                // Attempts are counted only while session data exists. The first successful code
                // stamps the first-attempt time, which starts the window that regenerateCodeLogic
                // checks; each later success only increments the count, for example from 1 to 2 to
                // 3.
                if (SessionPrefs.instance.getSessionData() != null) {
                    if (SessionPrefs.instance.getAttemptCount() == 0) {
                        SessionPrefs.instance.setFirstAttemptTime(new Date().getTime());
                    }
                    SessionPrefs.instance.setAttemptCount(SessionPrefs.instance.getAttemptCount() + 1);
                }
                doneButton.setEnabled(true);
            } else {
                // A null or empty code disables Done and clears the view.
                doneButton.setEnabled(false);
                accessCodeView.setText("");
            }
        }
    }
}
