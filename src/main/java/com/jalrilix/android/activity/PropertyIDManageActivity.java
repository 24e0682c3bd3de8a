/*
 * Takes a property ID from the user and, once location/Bluetooth permissions, Bluetooth and GPS
 * are all in place, asks the presenter for that property's coordinates. The reply comes back as a
 * MixedNode on the application event bus, which this activity listens to only between onStart and
 * onStop. If the reply's manufacturer matches, the activity scans for the lock with a 10-second
 * timeout, matches it by the lock name stored in the session, and connects using the stored
 * passphrase. notifyEvent then opens the management screen or starts pairing. Any other
 * manufacturer goes straight to GenericManageActivity. Permission, Bluetooth and GPS prompts chain
 * through onRequestPermissionsResult and onActivityResult using the request codes set below.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialogs.DoorProgressDialog;
import app.event.MixedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.Logger;

import co.bratezo.ble.lock.IglooLock;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Takes a property ID, fetches its coordinates, then either scans for and connects to an Bratezo
 * lock or hands off to GenericManageActivity.
 */
public class PropertyIDManageActivity extends BaseTabActivity{
    EditText propertyIdInput;
    Button submitButton;
    JalriLixApplication application;
    /**
     * The trimmed ID from the last submit. It is passed to the next screen and written out in
     * onSaveInstanceState.
     */
    String propertyId;
    /**
     * Holds the last successful coordinates reply. It stays null until a lookup succeeds.
     */
    PropertyCoordinate propertyCoordinate;
    LinearLayout footer;
    public final String TAG = "PropertyIDMngActivity";

    /**
     * Every lock event hides the progress dialog. Only connect does more here: a paired lock is
     * handed, together with the property ID, to BrateZoManageActivity, and an unpaired one goes to
     * startPairing.
     */
    @Override
    protected void notifyEvent(LockEvent event, String pairingPayload, String lockCode) {
        super.notifyEvent(event, pairingPayload, lockCode);
        hideProgress();
        switch (event) {
            case connect:
                if (handler != null) {
                    // Passing null clears everything posted to this handler, including
                    // timeoutRunnable, so the "could not find the lock" error cannot appear after
                    // a successful connect.
                    handler.removeCallbacksAndMessages(null);
                }
                if(lock != null) {
                    if (lock.getPairedStatus()) {
                        Intent bratezoHome = new Intent(PropertyIDManageActivity.this, BrateZoManageActivity.class);
                        bratezoHome.putExtra("propertyId", propertyId);
                        bratezoHome.putExtra("bleDeviceLock", lock);
                        startActivity(bratezoHome);
                    } else {
                        startPairing();
                    }
                }
                break;
        }
    }

    /**
     * 10 * 1000 = 10000 ms of scanning before onLockSearchTimeout runs.
     */
    public final int LOCK_SEARCH_TIMEOUT_MS = 10 * 1000;
    /**
     * Requested with code 102 on devices below Android 12 (API 31, S).
     */
    private final static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Requested with code 103 on Android 12 and up. hasBluetoothPermissions checks only
     * BLUETOOTH_SCAN and fine location from this list, so the connect and advertise grants are not
     * needed to get past submit.
     */
    private final static String[] SCAN_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    /**
     * Returns false when no location service is available. Otherwise it reports only the GPS
     * provider, so network location alone does not count as enabled.
     */
    private static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void initApplication() {
        application = (JalriLixApplication) getApplication();
        setupTabs(6, application.getEventBus(),true);
    }

    private void bindViews6() {
        footer = (LinearLayout) findViewById(R.id.linearFooter);
        propertyIdInput = (EditText)findViewById(R.id.edtPropertyID);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        // The checks run in a fixed order: permissions, then Bluetooth, then GPS, then a non-blank
        // ID. Each failed check starts its own prompt and returns, so the user has to tap submit
        // again once it is resolved.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_MANAGE_SCREEN_SUBMIT_BUTTON");
                if (!hasBluetoothPermissions()) {
                    requestBlePermissions();
                    return;
                }

                if (!isBluetoothEnabled()) {
                    requestBluetoothEnable();
                    return;
                }

                if (!isGpsEnabled(PropertyIDManageActivity.this)) {
                    showGpsDisabledDialog();
                    return;
                }

                if(!AppUtils.isBlank(propertyIdInput.getText().toString())) {
                    /// show progress dialog
                    progressDialog = new DoorProgressDialog(PropertyIDManageActivity.this);
                    progressDialog.setMessage("Checking time ...");
                    progressDialog.show();
                    // The ID is trimmed after the blank check. The trimmed value is what is sent
                    // and what later screens receive.
                    propertyId = propertyIdInput.getText().toString().trim();
                    PropertyCoordinate pc = new PropertyCoordinate();
                    pc.setPropertyId(propertyId);
                    // The result is not returned here. It arrives on the event bus and is handled
                    // by getPropertyCoordinatesResponse, which also dismisses this dialog.
                    JalriLixPresenter.getInstance().getPropertyCoordinates(pc);
                } else {
                    AppUtils.showAlert(PropertyIDManageActivity.this,"Please fill in the Property ID.");
                }
            }
        });

    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.e(TAG, "isBluetoothOn: bluetoothAdapter.isEnabled() = "+bluetoothAdapter.isEnabled());
        return bluetoothAdapter.isEnabled();
    }

    /**
     * On Android 12+ both BLUETOOTH_SCAN and fine location must be granted. On older versions fine
     * location alone is enough.
     */
    private boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
    @SuppressLint("MissingPermission")
    private void requestBluetoothEnable() {
        Log.e(TAG, "requestBtEnableIntent: ");
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Code 104 leads, when the user accepts, to the GPS check in onActivityResult.
        startActivityForResult(intent, 104);
    }
    private void requestBlePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code tells onRequestPermissionsResult which set was asked for, so it
            // knows which permissions to re-check.
            requestPermissions(SCAN_PERMISSIONS, 103);
        } else {
            requestPermissions(LOCATION_PERMISSIONS, 102);
        }
    }

    private void showGpsDisabledDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent viewIntent =
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // onActivityResult has no branch for code 101, so GPS is checked again
                        // only on the next submit tap.
                        startActivityForResult(viewIntent, 101);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void showPermissionDeniedDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage("both bluetooth and location permission is mandatory please allow in settings and try again.")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Code 7 makes onActivityResult ask for the permissions again once the
                        // user comes back from app settings, whatever they changed there.
                        startActivityForResult(intent, 7);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: reqcode = "+requestCode+"  ---   resultCode = "+resultCode);
        // The two checks are independent, because a result carries only one request code.
        if (requestCode == 7) {
            Log.e(TAG, "onActivityResult: user is from settings.");
            //user is coming from application setting screen. request permissions again.
            requestBlePermissions();
        }
        // Covers only the case where the user accepted the Bluetooth prompt. If GPS is still off,
        // the GPS prompt follows so the chain continues without another tap.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && !isGpsEnabled(PropertyIDManageActivity.this)) {
            showGpsDisabledDialog();
        }
    }

    /**
     * Created when the activity is constructed, so posted runnables run on the activity's main
     * thread, including the lock-search timeout.
     */
    Handler handler = new Handler();

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onLockSearchTimeout();
        }
    };

    /**
     * Reset before each scan and set in onLocksUpdated on a name match. The timeout reports an
     * error only while it is still false.
     */
    boolean lockFound = false;

    public void onLockSearchTimeout() {
        if (!lockFound) {
            showError("Error", "Could not find the lock attached to this property ID.");
        }
    }

    @Subscribe
    public void getPropertyCoordinatesResponse(MixedNode node) {
        // Other event types posted on the same bus are ignored by this subscriber.
        if (5 == node.getEventType()) {
            hideProgress();
            if(!node.isSuccess()){
                AppUtils.showAlert(this,node.getMessage());
            } else {
                // Serial and secret are stored only when non-empty, so a reply that lacks them
                // leaves previously stored values in place.
                propertyCoordinate = node.getHeader();
                if(propertyCoordinate.getLockSerial() != null &&
                        !propertyCoordinate.getLockSerial().isEmpty()){
                    AppSession.SessionPrefs.setLockSerial(propertyCoordinate.getLockSerial());
                }
                if(propertyCoordinate.getSecretId() != null &&
                        !(propertyCoordinate.getSecretId().isEmpty())) {
                    AppSession.SessionPrefs.setSecretId(propertyCoordinate.getSecretId());
                }
                Log.e(TAG, "getPropertyCoordinatesResponse: propertyCoordinate.getLockManufacturer() = "+propertyCoordinate.getLockManufacturer());

                // The manufacturer name is compared ignoring case. A match takes the Bluetooth
                // scan path, and any other value opens the generic management screen for this
                // property ID.
                if(propertyCoordinate.getLockManufacturer().equalsIgnoreCase("Bratezo")){
                    showProgressDialog(this,"Scanning for locks...");
                    // Cleared before the new scan so that a match from an earlier search cannot
                    // suppress this search's timeout.
                    lockFound = false;
                    startScanning("Manage");
                    // report an error if the lock is not found in time
                    handler.postDelayed(timeoutRunnable, LOCK_SEARCH_TIMEOUT_MS);
                } else {
                    Intent intent = new Intent(getApplicationContext(), GenericManageActivity.class);
                    intent.putExtra("propertyId", propertyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Called with each scan update. A lock counts as found only when its name equals, ignoring
     * case, the lock name stored in the session. The serial saved from the coordinates reply is
     * not used for matching.
     */
    @Override
    protected void onLocksUpdated(ArrayList<IglooLock> locks) {
        super.onLocksUpdated(locks);
        if (locks.size() == 0) {
            return;
        }

        // The loop has no break, so each matching entry in one update goes through the
        // connect-or-error path.
        for (IglooLock bleDeviceLock : locks) {
            if (bleDeviceLock.getName().equalsIgnoreCase(AppSession.SessionPrefs.getLockName())) {
                lockFound = true;
                // Clears the pending timeout as soon as the lock is seen, before deciding whether
                // it can be connected.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                stopScanning("Manage");
                hideProgress();

            /*
            Check if bleDeviceLock is paired. If paired, connect to it for management with the stored passphrase. Otherwise disconnect and display an error.
             */
                String passphrase = bleDeviceLock.getPairedStatus() ?
                        AppSession.SessionPrefs.getPassphrase() : null;
                if (passphrase == null) {
                    disconnect("Manage");
                    String lockName = "Unknown Lock Name";
                    if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                        lockName = lock.getName();
                    }
                    Logger.getInstance().config.d("BRATEZO MANAGE ON " + (TextUtils.isEmpty(propertyId) ? "0" : propertyId) + ": " + userName + " tried to manage " + lockName + ", but the lock in NOT PAIRED.");
                    showError("Error", String.format("Property %1$s has %2$s attached to it, but the lock is NOT PAIRED. Please pair this lock before attempting to manage.", propertyId, bleDeviceLock.getName()));
                } else {
                    // The lock is stored before connecting so notifyEvent's connect branch can
                    // read its pairing status and pass it to the next screen.
                    lock = bleDeviceLock;
                    showProgressDialog(this,"Connecting to lock ...");
                    connectToLock("Manage", passphrase);
                }
            }
        }
    }


    /**
     * Before the alert it tears down the progress dialog, the scan and any connection, so a failed
     * search leaves nothing running. The alert and timeout removal go through runOnUiThread, which
     * runs immediately on the main thread and posts otherwise.
     */
    @Override
    protected void showError(String title, String msg) {
        super.showError(title, msg);

        hideProgress();
        stopScanning("Manage");
        disconnect("Manage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showAlertWithTitle(PropertyIDManageActivity.this, title, msg);
                // Removing the timeout here keeps an error raised by another path from being
                // followed by a second "could not find the lock" alert.
                handler.removeCallbacks(timeoutRunnable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is logged after super.onBackPressed has already started finishing the
        // activity. The up-arrow path in onOptionsItemSelected logs the same events.
        super.onBackPressed();
        if(AppSession.SessionPrefs.isSignedIn()){
            Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_MANAGE_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
        } else {
            Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_MANAGE_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_id_manage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        initApplication();
        bindViews6();
        // Permissions are requested up front on every create. Submit re-checks them, so declining
        // here only delays the prompt.
        requestBlePermissions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home)
        {
            if(AppSession.SessionPrefs.isSignedIn()){
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_MANAGE_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
            } else {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_MANAGE_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Denied if either scan or fine-location permission is missing. Re-asks only when a
        // rationale is due for each one still denied; otherwise settings are the only way to grant.
        if (requestCode == 103) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                if ((checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN))
                        && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    //permission is normally denied by user,not permanent. ask for permission again.
                    Log.e(TAG, "onRequestPermissionsResult: permission denied. ask again.");
                    requestBlePermissions();
                } else {
                    //permission permanently denied. user must allow it in application settings.
                    Log.e(TAG, "onRequestPermissionsResult: permission permanently denied.");
                    showPermissionDeniedDialog();
                }
            } else {
                //both permission granted
                Log.e(TAG, "onRequestPermissionsResult: both permission granted.");
                // After a grant the chain goes on: if Bluetooth is off, the enable request (code
                // 104) runs, and its result later triggers the GPS check in onActivityResult; if
                // Bluetooth is already on, GPS is checked straight away.
                if (isBluetoothEnabled()) {
                    if (!isGpsEnabled(PropertyIDManageActivity.this)) {
                        showGpsDisabledDialog();
                    }
                } else requestBluetoothEnable();
            }

        } else if (requestCode == 102) {
            // Below Android 12 only fine location is checked. Coarse location, though requested,
            // does not affect the outcome.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                // A rationale is due only after an ordinary refusal, so a permanent refusal goes
                // straight to the settings dialog instead of looping on the request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //permission is normally denied by user,not permanent. ask for permission again.
                    Log.e(TAG, "onRequestPermissionsResult: permission denied. ask again.");
                    requestBlePermissions();
                } else {
                    //permission permanently denied. user must allow it in application settings.
                    Log.e(TAG, "onRequestPermissionsResult: permission permanently denied.");
                    showPermissionDeniedDialog();
                }
            } else {
                //both permission granted
                Log.e(TAG, "onRequestPermissionsResult: both permission granted.");
                if (isBluetoothEnabled()) {
                    if (!isGpsEnabled(PropertyIDManageActivity.this)) {
                        showGpsDisabledDialog();
                    }
                } else requestBluetoothEnable();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each value is saved only when present: a blank ID and a null coordinates object are
        // skipped.
        if(!AppUtils.isBlank(propertyId))
            outState.putString("propertyId", propertyId);
        if(propertyCoordinate != null)
            outState.putSerializable("propertyCoordinate", propertyCoordinate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so a coordinates reply that arrives while
        // the activity is stopped is not handled by it.
        application.getEventBus().register(PropertyIDManageActivity.this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        application.getEventBus().unregister(PropertyIDManageActivity.this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed before destruction so it cannot show an error alert on a
        // finished activity.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }
}
