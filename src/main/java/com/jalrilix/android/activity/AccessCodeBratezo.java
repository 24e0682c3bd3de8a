/*
 * Shows a time-limited door access code for a property and, for users who are not visitors, offers
 * to unlock the matching Bluetooth lock directly. onCreate reads the intent extras and starts a
 * chain of requests over the application's event bus: a server time request, then a lock code
 * request, then a visit log sent once. onTimeResponse, onLockCodeResponse and onVisitLogResponse
 * each fire the next step, and setLockCode finally shows the code and counts it in the session.
 * The refresh menu restarts the chain, and regenerateCode limits refreshes by time and by count.
 * The unlock button drives a separate sequence of scan, match, connect and unlock through the
 * inherited lock callbacks, guarded by the connectingToLock flag and a 5-second search timeout.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import analytics.Analytics;

import app.event.CompositeNode;
import app.event.StringNode;
import app.event.TypedNode;

import co.bratezo.ble.lock.IglooLock;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitLog;

import app.dialogs.DoorProgressDialog;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AccessCodeBratezo extends BaseTabActivity {
    private TextView accessCodeView;
    private Button helpButton, doneButton, unlockButton;
    /**
     * visitorContactStatus stays null unless it arrives as an extra, and in that case it is left
     * off the visit log; visitPurposeId is never reassigned, so it is always sent as the visit
     * status.
     */
    private String accessCode, visitorContactStatus = null, visitPurposeId = "154";
    private TextView orView;
    private PropertyCoordinate propertyCoordinate;

    /**
     * Server time from the latest time response; setLockCode stores it as the first code's
     * generation time, and regenerateCode receives it as the time to check against that stored
     * value.
     */
    private TimeValue lockTime;
    /**
     * Id returned by a successful visit log, passed on to the feedback screen when the user taps
     * done.
     */
    private String customerVisitId;
    /**
     * Lets onRequestPermissionsResult tell the phone-call permission result apart from other
     * requests.
     */
    private final int callPermissionRequestCode = 99;
    /**
     * Kept so the call can be placed later if permission has to be requested first.
     */
    private Intent callIntent;
    /**
     * fromSignUpFlow decides whether leaving this screen reopens VerifyPropertyIDActivity;
     * visitLogSubmitted is set after the first visit log reply, even a failed one, so later code
     * replies skip logging.
     */
    private boolean fromSignUpFlow = false, visitLogSubmitted = false;
    /**
     * Set once a scanned lock matches the property's lock serial; it stops later scan results from
     * starting another connection and tells the search timeout that a lock was found.
     */
    boolean connectingToLock = false;
    DoorProgressDialog progressDialog3;
    JalriLixApplication app;

    //General BLE Variables
    public final int lockSearchTimeoutMs = 5000;   //Time allowed before timeout if Active lock is not found
    /**
     * Created while the activity is being constructed, so the timeout task runs on the main
     * thread's looper.
     */
    private Handler timeoutHandler = new Handler();
    private Runnable lockSearchTimeoutTask = new Runnable() {
        public void run() {
            onLockSearchTimeout();
        }
    };


    /**
     * Shows progress and asks the presenter for server time; runs both on creation and on refresh.
     * The dialog is dismissed by whichever response handler, or regenerateCode, ends the step.
     */
    private void requestAccessCode() {
        progressDialog3 = new DoorProgressDialog(this);
        progressDialog3.setMessage(" Getting Access Code ...");
        progressDialog3.show();

        TimeValue timeValue = new TimeValue();
        // The reply comes back as a CompositeNode with index 2, handled by onTimeResponse, which
        // decides whether this is a first code or a refresh.
        JalriLixPresenter.getInstance().getTimeForRefresh(userId, timeValue);
    }

    /**
     * Sets up the tabs, copies the optional extras into fields, then starts the code request. Each
     * extra is read only if present, so missing keys leave the field defaults in place.
     */
    private void readIntentExtras() {
        setupTabs(1, app.getEventBus(), true);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("visitorContactStatus")) {
                visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
            }

            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
            }
            if (getIntent().getExtras().containsKey("from")) {
                fromSignUpFlow = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("propertyId")) {
                // The inherited userId is overwritten with the property id, so the time request,
                // the code request and the visit log are all keyed by property.
                userId = getIntent().getStringExtra("propertyId");
            }
        }
        requestAccessCode();
    }

    private void initViews() {
        unlockButton = findViewById(com.jalrilix.android.R.id.btnBluetoothUnlock);
        doneButton = findViewById(com.jalrilix.android.R.id.btnDone);
        helpButton = findViewById(com.jalrilix.android.R.id.btnHelp);
        accessCodeView = findViewById(com.jalrilix.android.R.id.tvAccessCode);
        orView = findViewById(com.jalrilix.android.R.id.txtOr);

        // Visitors get no Bluetooth unlock option, so both the unlock button and the text shown
        // with it are hidden.
        unlockButton.setVisibility("visitor".equalsIgnoreCase(AppSession.SessionPrefs.getUserType()) ? View.GONE : View.VISIBLE);
        orView.setVisibility("visitor".equalsIgnoreCase(AppSession.SessionPrefs.getUserType()) ? View.GONE : View.VISIBLE);

        unlockButton.setOnClickListener(view -> onUnlockClick(view));
        doneButton.setOnClickListener(view -> onDoneClick(view));
        helpButton.setOnClickListener(view -> onHelpClick(view));

        // With a null user type, the labels keep whatever the layout sets. Employees with live
        // help get the live-help label and a done label that onDoneClick routes to
        // VerifyPropertyIDActivity; everyone else gets the plain labels.
        if (AppSession.SessionPrefs.getUserType() != null) {
            if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") && AppSession.SessionPrefs.isLiveHelpEnabled()) {
                helpButton.setText(getString(com.jalrilix.android.R.string.live_help));
                doneButton.setText(getString(com.jalrilix.android.R.string.ok_i_m_done));
            } else {
                doneButton.setText(com.jalrilix.android.R.string.i_m_in);
                helpButton.setText(com.jalrilix.android.R.string.help);
            }
        }
    }

    private void onUnlockClick(View view) {
        // Removing any pending timeout first means repeated taps restart the 5-second window
        // instead of stacking timers. If no match sets connectingToLock before the timer fires,
        // onLockSearchTimeout reports that no lock was found.
        timeoutHandler.removeCallbacks(lockSearchTimeoutTask);
        startLockScan();
        timeoutHandler.postDelayed(lockSearchTimeoutTask, lockSearchTimeoutMs); //start this timer when you start the scan

    }

    /**
     * Mirrors the label choice in initViews. Employees with live help move on to
     * VerifyPropertyIDActivity and this screen stays open beneath it. Everyone else clears the
     * session, goes to feedback with the visit id and sign-up flag, and this screen finishes.
     */
    private void onDoneClick(View view) {
        if ("employee".equalsIgnoreCase(AppSession.SessionPrefs.getUserType()) && AppSession.SessionPrefs.isLiveHelpEnabled()) {
            Intent intent = new Intent(AccessCodeBratezo.this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        } else {

            AppSession.SessionPrefs.clear();
            Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_IM_IN_BUTTON");
            Intent intent = new Intent(AccessCodeBratezo.this, FeedbackActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("customerVisitId", customerVisitId);
            intent.putExtra("isFromSignUpFlow", fromSignUpFlow);
            startActivity(intent);
            AccessCodeBratezo.this.finish();
            overridePendingTransition(com.jalrilix.android.R.anim.screen_enter, com.jalrilix.android.R.anim.screen_out);
        }
    }

    /**
     * Builds a direct-call intent to the help number from resources. Without the CALL_PHONE
     * permission it only requests that permission, and the call is placed later from
     * onRequestPermissionsResult.
     */
    private void onHelpClick(View view) {
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_HELP_BUTTON");
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(getResources().getString(com.jalrilix.android.R.string.help_number)));
        if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AccessCodeBratezo.this, new String[]{android.Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
        } else {
            startActivity(callIntent);
        }
    }

    /**
     * True shows the code, enables done and counts the code in the session; false clears the text
     * and disables done, so the user cannot proceed without a code.
     */
    private void setLockCode(boolean needToDisplay) {
        Log.e("AccessCodeBratezo", "setLockCode: needToDisplay = " + needToDisplay);

        if (needToDisplay) {
            // An empty code leaves the previous text on screen but is still counted and still
            // enables done.
            if (!accessCode.isEmpty())
                accessCodeView.setText(accessCode);
            if (AppSession.SessionPrefs.getUserType() != null) {
                // Only the first displayed code sets the start of the refresh window. For example,
                // the first code finds a count of 0, records lockTime and raises the count to 1;
                // later displays raise it to 2, then 3. Nothing is counted when the session has no
                // user type.
                if (AppSession.SessionPrefs.getLockCodeCount() == 0)
                    AppSession.SessionPrefs.setLastCodeGeneratedTime(AppUtils.toMillis(lockTime));
                AppSession.SessionPrefs.setLockCodeCount(AppSession.SessionPrefs.getLockCodeCount() + 1);
            }
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
            accessCodeView.setText("");
        }
    }

    /**
     * Resets the match flag and stops any scan in progress before showing progress and scanning
     * again, so a retry starts from a clean state.
     */
    private void startLockScan() {
        connectingToLock = false;


        stopScanning("Manage");

        showProgressDialog(this, "Scanning for Bratezo locks...");
        startScanning("Manage");
    }

//Bratezo Lock Event Handlers

    @Override
    protected void notifyEvent(LockEvent event, String pairingPayload, String lockCode) {
        // Lock results from the inherited Bluetooth layer; all UI work is posted to the main
        // thread. A connect event immediately sends the unlock under a new progress message. An
        // unlock event disconnects first and then reports success. Other events are ignored.
        super.notifyEvent(event, pairingPayload, lockCode);
        Log.e("AccessCodeBratezo", "brateZoCompleteOperation: " + event);
        switch (event) {
            case connect:
                Log.v("TESTV", "brateZoCompleteOperation: connect");
                Log.e("AccessCodeBratezo", "brateZoCompleteOperation: connect");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showProgressDialog(AccessCodeBratezo.this, "Unlocking ...");
                        unlock();
                    }
                });

                break;
            case unlock:
                Log.v("TESTV", "brateZoCompleteOperation: unlock");
                disconnect("manage");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        AppUtils.showAlert(AccessCodeBratezo.this, "Unlock successfully.");
                    }
                });


                break;
            default:
                break;
        }
    }

    /**
     * Each scan update is searched for the lock whose name matches the property's lock serial,
     * ignoring case. An empty update only hides progress and leaves the failure report to the
     * timeout. Once a match sets connectingToLock, later updates are skipped.
     */
    @Override
    protected void onLocksUpdated(ArrayList<IglooLock> foundLocks) {
        super.onLocksUpdated(foundLocks);
        Log.e("AccessCodeBratezo", "brateZoFindLocks: ");

        if (foundLocks.size() == 0) {
            hideProgress();
            return;
        } else {

            if (!connectingToLock) {
                for (IglooLock lock : foundLocks) {

                    if (lock.getName().equalsIgnoreCase(propertyCoordinate.getLockSerial())) {
                        connectingToLock = true;
                        Log.e("AccessCodeBratezo", "brateZoFindLocks: connectToLock call");
                        stopScanning("Activate");
                        this.lock = lock;
                        // Connecting needs both a stored secret id for the property and a lock
                        // that reports itself paired. Otherwise an error dialog is shown while
                        // connectingToLock stays true, so the timeout stays silent until the next
                        // scan resets the flag.
                        if (!TextUtils.isEmpty(propertyCoordinate.getSecretId()) && lock.getPairedStatus()) {
                            connectToLock("Manage", propertyCoordinate.getSecretId());
                        } else {
                            showErrorDialog(getString(com.jalrilix.android.R.string.app_name), "Connection key not found.");
                        }

                    }
                }
            }
        }
    }

    /**
     * Common failure path for lock operations and the search timeout. It hides progress and stops
     * scanning, then on the main thread resets the match flag so a new tap can connect again,
     * shows the alert and cancels any pending timeout.
     */
    @Override
    protected void showError(String title, String message) {
        super.showError(title, message);
        hideProgress();
        stopScanning("Manage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectingToLock = false;
                AppUtils.showAlertWithTitle(AccessCodeBratezo.this, title, message);

                //cancel the timeout task we set between searches
                timeoutHandler.removeCallbacks(lockSearchTimeoutTask);
            }
        });
    }


    @Override
    public void onBackPressed() {
        Log.e("AccessCodeBratezo", "onBackPressed: ");
        // When the screen was reached from sign-up, VerifyPropertyIDActivity is reopened first;
        // the session is cleared in every case.
        if (fromSignUpFlow) {
            Intent intent = new Intent(AccessCodeBratezo.this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        }

        AppSession.SessionPrefs.clear();
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_BACK_BUTTON");
        AccessCodeBratezo.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.jalrilix.android.R.layout.activity_access_code_bratezo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(com.jalrilix.android.R.drawable.backbutton);

        app = (JalriLixApplication) getApplication();

        // The request starts before initViews binds the views; replies reach the bus handlers only
        // after onStart registers this activity.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("AccessCodeBratezo", "onDestroy: ");
        // Cancels the pending search timeout so it cannot fire on a destroyed screen; the try
        // keeps a failure in clearing the session or unregistering from escaping onDestroy.
        timeoutHandler.removeCallbacks(lockSearchTimeoutTask);
        try {
            if (AppSession.SessionPrefs != null)
                AppSession.SessionPrefs.clear();

            app.getEventBus().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handles the lock code reply, a TypedNode with index 1. On success the code is saved. The
     * first time, it triggers the visit log, whose reply displays the code; after that the code is
     * shown directly. On failure the code area is cleared and the server message is shown.
     */
    @Subscribe
    public void onLockCodeResponse(TypedNode event) {
        try {
            if (progressDialog3 != null) {
                progressDialog3.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (1 == event.getIndex()) {
            if (event.isEnabled()) {
                accessCode = event.getTyped().getCode();
                if (!visitLogSubmitted) {
                    VisitLog visitLog = new VisitLog();
                    visitLog.setPropertyId(userId);
                    if (visitPurposeId != null) visitLog.setVisitStatusId(visitPurposeId);
                    if (visitorContactStatus != null)
                        visitLog.setVisitorContactStatusId(visitorContactStatus);

                    visitLog.setRemarks(getResources().getString(com.jalrilix.android.R.string.visit_log_remarks));
                    JalriLixPresenter.getInstance().logVisit(visitLog);
                } else {
                    setLockCode(true);
                }
            } else {
                Log.e("AccessCodeBratezo", "onLockCodeResponse: \"Error\"," + event.getName());
                setLockCode(false);
                showErrorDialog("Error", event.getName());
            }
        }

    }

    /**
     * Home clears the session, reopens VerifyPropertyIDActivity when the screen came from sign-up,
     * and finishes either way. Refresh restarts the time and code chain, which goes through
     * regenerateCode's limits once a code has been counted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            AppSession.SessionPrefs.clear();
            if (fromSignUpFlow) {
                Intent intent = new Intent(AccessCodeBratezo.this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                AccessCodeBratezo.this.finish();
            } else {
                AccessCodeBratezo.this.finish();
            }
            return true;
        } else if (item.getItemId() == com.jalrilix.android.R.id.action_refresh) {
            requestAccessCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPermissionRequestCode) {
            // Places the stored call once CALL_PHONE is granted, rebuilding the intent from the
            // help number if callIntent is null; a denial only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(com.jalrilix.android.R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregistering in onStop, so bus replies are handled only while the screen is
        // started.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    /**
     * Handles server time, a CompositeNode with index 2. lockTime is stored for setLockCode. With
     * no code counted yet this is a first request and goes straight to the lock code call;
     * otherwise regenerateCode checks the limits first. A failure only dismisses progress and
     * shows no message.
     */
    @Subscribe
    public void onTimeResponse(CompositeNode event) {
        if (2 == event.getIndex()) {
            if (event.isEnabled()) {
                UnlockResponse unlockResponse = new UnlockResponse();
                lockTime = event.getListener();
                if (AppSession.SessionPrefs.getLockCodeCount() != 0)
                    regenerateCode(AppUtils.toMillis(lockTime));
                else
                    JalriLixPresenter.getInstance().getLockCode(userId, unlockResponse);
            } else {
                try {
                    if (progressDialog3 != null) {
                        progressDialog3.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the visit log reply, a StringNode with index 2. visitLogSubmitted is set whether or
     * not logging succeeded. Success keeps the visit id and shows the code; failure hides the code
     * and shows the error.
     */
    @Subscribe
    public void onVisitLogResponse(StringNode event) {
        try {
            if (progressDialog3 != null) {
                progressDialog3.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (2 == event.getIndex()) {
            visitLogSubmitted = true;
            if (event.isEnabled()) {
                customerVisitId = event.getValue();
                setLockCode(true);
            } else {
                setLockCode(false);
                showErrorDialog("Error", event.getName());
            }
        }
    }

    //Called when no Active Locks are found within the alloted timeout
    public void onLockSearchTimeout() {

        //If we found it, a connection attempt should be active and flag will be set
        if (!connectingToLock)
            showError("Error", "Could not find the locks.");
    }

    /**
     * Decides whether a refresh may fetch a new code. AppUtils.isWithinTimeLimit compares the
     * stored first-code time with the new server time, and the session count must be below 3.
     * Passing both checks requests a new code. Failing either shows an alert whose button clears
     * the session and leaves, reopening VerifyPropertyIDActivity when the screen came from
     * sign-up.
     */
    public void regenerateCode(long millis) {
        try {
            if (progressDialog3 != null) {
                progressDialog3.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long lastCodeGeneratedTime = AppSession.SessionPrefs.getLastCodeGeneratedTime();

        boolean allowRegenerate = AppUtils.isWithinTimeLimit(lastCodeGeneratedTime, millis);
        int currentLockTimes = AppSession.SessionPrefs.getLockCodeCount();

        Log.e("AccessCodeBratezo", "regenerateCodeLogic: lastCodeGeneratedTime = " + lastCodeGeneratedTime + " -- allowRegerateCode = " + allowRegenerate + " -- currentLocktimes = " + currentLockTimes);

        if (allowRegenerate) {
            // Counts of 1 and 2 still fetch, so the first code plus two refreshes can be shown; a
            // third refresh finds 3 and gets the attempts-exceeded alert.
            if (currentLockTimes >= 3) {
                showAlert(getResources().getString(com.jalrilix.android.R.string.refresh_attempt_exceed_title), getResources().getString(com.jalrilix.android.R.string.refresh_attempt_exceed_body), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppSession.SessionPrefs.clear();
                        if (fromSignUpFlow) {
                            Intent intent = new Intent(AccessCodeBratezo.this, VerifyPropertyIDActivity.class);
                            intent.putExtras(getIntent());
                            startActivity(intent);
                        }
                        AccessCodeBratezo.this.finish();
                    }
                });
            } else {
                UnlockResponse unlockResponse = new UnlockResponse();
                JalriLixPresenter.getInstance().getLockCode(userId, unlockResponse);
            }
        } else {
            showAlert(getResources().getString(com.jalrilix.android.R.string.refresh_time_exceed_title), getResources().getString(com.jalrilix.android.R.string.refresh_time_exceed_body), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppSession.SessionPrefs.clear();
                    if (fromSignUpFlow) {
                        Intent intent = new Intent(AccessCodeBratezo.this, VerifyPropertyIDActivity.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                    }
                    AccessCodeBratezo.this.finish();
                }
            });
        }
    }

    /**
     * Posts the alert to the main thread so that lock callbacks and bus handlers can call it from
     * any thread; its button only closes the dialog.
     */
    private void showErrorDialog(String title, String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(title,
                        message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the refresh action that onOptionsItemSelected maps to requestAccessCode.
        getMenuInflater().inflate(com.jalrilix.android.R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
