/*
 * Offers four options: activate a lock, re-sync a lock, activate a hub, or phone help. Each of the
 * first three writes a lock status to the session and then opens the community or property picker
 * with the last known location. Before it navigates, it checks location permission, plus Bluetooth
 * scan on Android 12 and up. A plain denial asks again, and a permanent one leads to the app
 * settings screen. From onStart it binds to the location service, which feeds onLocationChanged,
 * and saves fixes to the session, where openNextScreen reads them back. The binding is released in
 * onDestroy.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.util.JalriLixLocationServiceNew;

import app.util.AppSession;

import analytics.Analytics;

import android.location.LocationListener;

/**
 * Location callbacks arrive only through the bound service, which is handed this activity through
 * setLocationListener; the activity registers with no location manager itself.
 */
public class StartLockActivationActivity extends BaseTabActivity implements LocationListener {

    LinearLayoutCompat activateLockLayout;
    LinearLayoutCompat reSyncLockLayout;
    LinearLayoutCompat activateHubLayout;
    LinearLayoutCompat callLayout;
    JalriLixApplication app;
    /**
     * Reloaded from the session in onCreate, after a permission grant and in openNextScreen.
     * onLocationChanged assigns it directly, even when the value is null.
     */
    private Location lastLocation;
    JalriLixLocationServiceNew locationService;

    Intent callIntent;

    /**
     * Request codes tell the callbacks apart in onRequestPermissionsResult; the Android 12+
     * Bluetooth group uses the literal 103 instead of a field.
     */
    private final int locationPermissionRequestCode = 456;
    private final int callPermissionRequestCode = 467;
    /**
     * Tags the launch of the app details settings screen from showSettingsDialog.
     */
    private final int settingsRequestCode = 101;
    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * All five are requested together on API 31+. Only BLUETOOTH_SCAN and ACCESS_FINE_LOCATION are
     * checked later, so the other three don't gate navigation.
     */
    private static final String[] blePermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    /**
     * True between onServiceConnected and onServiceDisconnected; onStart binds again only while it
     * is false.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * On API 31+ the framework call asks for the five Bluetooth/location permissions with code
     * 103. Below that, ActivityCompat asks only for the two location permissions with code 456.
     * Either answer arrives in onRequestPermissionsResult.
     */
    private void requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissions(blePermissions, 103);
        } else {
            ActivityCompat.requestPermissions(this, locationPermissions, locationPermissionRequestCode);
        }
    }

    /**
     * True only when fine location is granted and, on API 31+, BLUETOOTH_SCAN as well. Coarse
     * location and the other Bluetooth permissions are not consulted.
     */
    private boolean hasRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return !(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED);
        } else {
            return !(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * serviceBound controls the rebind in onStart; bindRequested controls the unbind in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the location service: get its instance from the binder and listen for updates
            JalriLixLocationServiceNew.LocationBinder binder = (JalriLixLocationServiceNew.LocationBinder) service;
            // Handing this activity to the service makes its location updates arrive in
            // onLocationChanged.
            locationService = binder.getService();
            locationService.setLocationListener(StartLockActivationActivity.this);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This is called when the service's process is lost, not on unbind. Clearing only
            // serviceBound lets the next onStart bind again, while bindRequested stays set for
            // onDestroy.
            serviceBound = false;
        }
    };

    /**
     * The dialog can't be dismissed by tapping outside it. Cancel only closes it, and Settings
     * opens this app's details page, where the permissions can be granted by hand.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle).setMessage("both bluetooth and location permission is mandatory please allow in settings and try again.")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //navigating user to app settings
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this app's package name tells the details
                        // screen which app to show.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, settingsRequestCode);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 103 is only requested on API 31+, so the BLUETOOTH_SCAN checks in this branch run
        // where that permission exists. The current state is reread with checkSelfPermission
        // instead of reading grantResults.
        if (requestCode == 103) {
            // BLE permissions case…
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_DENIED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                //PERMISSION_GRANTED
                Log.e("StartLockActivationActivity", "onRequestPermissionsResult: both permission granted.");
                //update last location
                lastLocation = AppSession.SessionPrefs.getLastLocation();
            } else {
                // The request is repeated only if a rationale may be shown for every permission
                // still denied. If one returns false (for example after "don't ask again"),
                // settings is the only way left.
                if ((checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN))
                        && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    // user denied; ask again
                    Log.e("StartLockActivationActivity", "onRequestPermissionsResult: permission denied. ask again.");
                    requestRequiredPermissions();
                } else {
                    // permanently denied; offer the app settings screen
                    Log.e("StartLockActivationActivity", "onRequestPermissionsResult: permission permanently denied.");
                    showSettingsDialog();
                }
            }
        } else if (requestCode == locationPermissionRequestCode) {
            // Location permission case…
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale returns false once the user has chosen
                // "don't ask again", so that case goes to settings. Any other denial asks again,
                // and the system dialog comes back after each plain refusal.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.e("StartLockActivationActivity", "onRequestPermissionsResult: permission permanently denied.");
                    showSettingsDialog();
                } else {
                    Log.e("StartLockActivationActivity", "onRequestPermissionsResult: permission denied. ask again.");
                    requestRequiredPermissions();
                }
            } else {
                Log.e("StartLockActivationActivity", "onRequestPermissionsResult: both permission granted.");
                // The location comes from the session, which onLocationChanged fills, not from the
                // permission result.
                lastLocation = AppSession.SessionPrefs.getLastLocation();
            }

        } else if (requestCode == callPermissionRequestCode) {
            // Only CALL_PHONE was requested with this code, so the first result is the one that
            // matters.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // callIntent is normally built by the help tap. It is a plain field that isn't
                // saved, so after a recreation it can be null here and is rebuilt from the same
                // resource.
                if (callIntent == null) {
                    callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(getResources().getString(R.string.help_number_staff)));
                }
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must run after setContentView and before setButtonListeners, which dereferences all four
     * rows.
     */
    protected void bindViews9() {
        activateLockLayout = (LinearLayoutCompat) findViewById(R.id.llActivateLock);
        reSyncLockLayout = (LinearLayoutCompat) findViewById(R.id.llReSyncLock);
        activateHubLayout = (LinearLayoutCompat) findViewById(R.id.llActivateHub);
        callLayout = (LinearLayoutCompat) findViewById(R.id.llCall);
    }

    /**
     * Without the required permissions it only asks for them again and returns, so the user must
     * tap the option again after granting. The session lock status written by the tap picks the
     * target: "lock_not_attached" opens community selection, and any other value opens property
     * selection. For example, re-sync stores "lock_attached" and opens SelectPropertyActivity with
     * from_select_community false. With ongoing false, only lastLocation is refreshed.
     */
    protected void openNextScreen(boolean ongoing, boolean hub) {
        if(!hasRequiredPermissions()){
            requestRequiredPermissions();
            return;
        }
        // Reread here so the coordinates sent on are the latest ones the service saved to the
        // session.
        lastLocation = AppSession.SessionPrefs.getLastLocation();

        if (ongoing) {
            if (AppSession.SessionPrefs.getLockStatus(true).equals("lock_not_attached")) {
                Intent intent = new Intent(this, SelectCommunityActivity.class);
                intent.putExtra("lat", lastLocation.getLatitude());
                intent.putExtra("lng", lastLocation.getLongitude());
                intent.putExtra("from_select_community", true);
                // Activate hub stores the same status as activate lock; this flag is the only
                // thing that tells the next screen apart.
                intent.putExtra("is_from_smart_home", hub);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SelectPropertyActivity.class);
                intent.putExtra("lat", lastLocation.getLatitude());
                intent.putExtra("lng", lastLocation.getLongitude());
                intent.putExtra("from_select_community", false);
                intent.putExtra("is_from_smart_home", hub);
                startActivity(intent);
            }
            // Called after startActivity so the custom animation applies to the launch just made.
            overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
        }
    }

    /**
     * Runs on every onResume, which replaces the same four listeners each time. Each option stores
     * its status before calling openNextScreen, because that method reads the status back from the
     * session.
     */
    protected void setButtonListeners() {

        activateLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.SessionPrefs.setLockStatus("lock_not_attached", true);
                openNextScreen(true, false);
            }
        });

        reSyncLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.SessionPrefs.setLockStatus("lock_attached", true);
                openNextScreen(true, false);
            }
        });

        activateHubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.SessionPrefs.setLockStatus("lock_not_attached", true);
                openNextScreen(true, true);
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_HELP_BUTTON");
                // ACTION_CALL dials straight away and needs CALL_PHONE. Without it, the permission
                // is requested with code 467 and the call is placed from
                // onRequestPermissionsResult using this stored intent.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number_staff)));
                if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(StartLockActivationActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                } else startActivity(callIntent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_start_lock_activation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        lastLocation = AppSession.SessionPrefs.getLastLocation();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);
        bindViews9();

        // The prompt comes up as soon as the screen is created; openNextScreen checks again before
        // it navigates, in case the user declined here.
        requestRequiredPermissions();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that isn't registered, so
        // it runs only after a bind was requested. The flag is then cleared.
        if (bindRequested) {
            unbindService(serviceConnection);
            bindRequested = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // keep the latest location and store it in the session
        lastLocation = location;
        // A null fix still replaces lastLocation but is not written to the session, so the last
        // stored location survives for openNextScreen.
        if (location != null) {
            AppSession.SessionPrefs.setLastLocation(location);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow just finishes this activity instead of navigating to a declared
            // parent.
            case android.R.id.home:
                finish();
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setButtonListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events reach this screen only while it is
        // started.
        app.getEventBus().register(this);

        // BIND_AUTO_CREATE starts the service if it isn't running. bindRequested records that
        // onDestroy has to unbind.
        if (!serviceBound) {
            bindService(new Intent(this, JalriLixLocationServiceNew.class), serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }
}
