/*
 * Lets the user pick a nearby Bluetooth device as a lock and then drives attaching that lock to a
 * property. onCreate asks for permissions, and the permission result, the activity results and the
 * refresh menu then check Bluetooth and GPS before a classic discovery scan fills the list through
 * a broadcast receiver. Tapping a device either saves the lock or asks the presenter for a time,
 * and each later step answers as an event-bus node handled by a @Subscribe method. The chain runs:
 * save lock, fetch time, synchronize time to the lock over BLE, install the configuration, fetch
 * the lock code after a delay, then redirect. Subscribers are registered in onStart and
 * unregistered in onStop.
 */
package com.jalrilix.android.activity;

import app.ui.adapter.BluetoothDeviceAdapter;
import app.ui.adapter.DeviceSelectListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.CompositeNode;

import com.evnenex.lockly.BluetoothClient;
import com.evnenex.lockly.OnBleListener;
import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfo;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;

import app.event.BareNode;
import app.event.EmptyNode;
import app.event.TypedNode;

import app.presenter.JalriLixPresenter;
import app.util.AnimationFactory;
import app.util.AppSession;
import app.util.AppUtils;

import bleclient.BleManager2;
import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class NewSelectBluetoothActivity extends BaseTabActivity {
    private static final String TAG = "NewSelectBluetoothActivity";
    /**
     * Requested below API 31 with request code 2; afterwards only ACCESS_FINE_LOCATION is checked.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Requested on API 31 and above with request code 3; afterwards only BLUETOOTH_SCAN and
     * ACCESS_FINE_LOCATION are checked.
     */
    private static final String[] BLE_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
    /**
     * Filled from the "lat"/"lng" extras when present, otherwise left at 0.0, and forwarded when
     * the error screen sends the user to property selection.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * Read from the "propertyId" extra and passed to every presenter call, so it stays null if the
     * extra is absent.
     */
    String propertyId;
    /**
     * Starts as an empty DeviceInfo and is replaced when a row is tapped; its MAC is the target of
     * the time sync and it is handed to LockActivatedActivity.
     */
    DeviceInfo selectedDevice = new DeviceInfo();
    RecyclerView recyclerView;
    JalriLixApplication app;
    LinearLayout scanningView;
    ImageView loadingImage;
    /**
     * Holds the last TimeValue received in onTimeResponse, which becomes both the sync string and
     * the first-sync time.
     */
    private TimeValue time;
    /**
     * Stays null until registerBluetoothReceiver runs on the first startScan, which is why
     * stopScan and onPause check it first.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter = null;
    /**
     * Set only by a successful onLockCodeResponse and forwarded to whichever screen
     * redirectToActivated opens.
     */
    String lockCode;
    private int retryCount = 0;
    /**
     * Keyed by device address, so repeated FOUND broadcasts for one device overwrite its entry
     * instead of adding a duplicate row.
     */
    private HashMap<String, DeviceInfo> devicesByAddress = new HashMap<>();
    /**
     * Ensures the receiver is registered once across several scans and tells onDestroy whether
     * there is anything to unregister.
     */
    private boolean scanStarted = false;
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint({"MissingPermission"})
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            } else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
                // A fresh map on each discovery start means the list shows only devices found by
                // the current scan.
                devicesByAddress = new HashMap<>();
                showScanningAnimation();
            } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                hideScanningAnimation();
            } else if ("android.bluetooth.device.action.FOUND".equals(action)) {
                BluetoothDevice d = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

                Log.e("Message", "Name => " + d.getName() + "Address => " + d.getAddress() + "Type => " + d.getType());
                // The whole list is rebuilt from the map on every hit, e.g. four broadcasts where
                // one device appears twice leave three rows.
                devicesByAddress.put(d.getAddress(), new DeviceInfo(d.getName(), d.getAddress(), d.getType()));
                deviceAdapter.clearDevices();
                deviceAdapter.addDevices(devicesByAddress);
            }
        }
    };

    /**
     * Dismisses any dialog already showing first, so each step of the chain replaces the previous
     * message instead of stacking dialogs.
     */
    private void showProgress(String message) {
        if (progressDialog != null) {
            hideProgress();
        }
        showProgressDialog(this, message);
    }

    /**
     * Request code 1 routes the return from location settings to onActivityResult, which scans if
     * GPS is now enabled.
     */
    private void showGpsDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.notifyTitle).setMessage(R.string.gpsNotifyMsg).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                NewSelectBluetoothActivity.this.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
            }
        }).setCancelable(false).show();
    }

    /**
     * Request code 7 makes onActivityResult ask for permissions again when the user comes back
     * from the app settings screen.
     */
    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.notifyTitle).setMessage("both bluetooth and location permission is mandatory please allow in settings and try again.").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", NewSelectBluetoothActivity.this.getPackageName(), null));
                NewSelectBluetoothActivity.this.startActivityForResult(intent, 7);
            }
        }).setCancelable(false).show();
    }

    private void showScanningAnimation() {
        // Only loadingImage is tested, but scanningView is also used; initViews assigns both
        // together.
        if (this.loadingImage != null) {
            this.scanningView.setVisibility(View.VISIBLE);
            RotateAnimation animation = AnimationFactory.createSpinAnimation(1000L);
            // A repeat count of -1 is Animation.INFINITE, and the linear interpolator keeps the
            // spin at a constant speed until hideScanningAnimation clears it.
            animation.setRepeatCount(-1);
            animation.setInterpolator(new LinearInterpolator());
            this.loadingImage.startAnimation(animation);
        }
    }

    /**
     * The first call registers the receiver, which also fetches the default adapter, so
     * registration must come before the adapter is used. The list is then cleared and BleManager2
     * is configured before discovery starts; found devices arrive asynchronously through
     * bluetoothReceiver.
     */
    @SuppressLint({"MissingPermission"})
    private void startScan() {
        Log.e(TAG, "startScan: ");
        if (!this.scanStarted) {
            registerBluetoothReceiver();
            this.scanStarted = true;
        }
        if (this.bluetoothAdapter != null) {
            this.deviceAdapter.clearDevices();
            BleManager2.getInstance().init(getApplication());
            BleManager2.getInstance().enableLog(true).setReconnectCount(1, 5000L).setConnectTimeout(20000L).setOperateTimeout(5000);
        }
        // Discovery results and the start/finish notices that drive the spinner all come back as
        // broadcasts, not as a return value.
        this.bluetoothAdapter.startDiscovery();
    }

    @SuppressLint({"MissingPermission"})
    private void stopScan() {
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Runs only after the lock accepts the time sync; it records "lockly" as the session lock
     * type, and the server reply comes back as an EmptyNode to getInstallLockResponse.
     */
    private void saveLockConfiguration() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("payload", "lockly");
        AppSession.SessionPrefs.setLockType("lockly");
        showProgress("Saving lock configuration...");
        JalriLixPresenter.getInstance().installLock(this.propertyId, jsonObject);
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService("location");
        // A missing location service counts as GPS off, so the caller shows the GPS dialog instead
        // of scanning.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled("gps");
    }

    private void registerBluetoothReceiver() {
        // The default adapter is stored here as a side effect, so startScan depends on this
        // running first.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        registerReceiver(this.bluetoothReceiver, intentFilter);
    }

    /**
     * The request carries a new, empty TimeValue; the filled value comes back as a CompositeNode
     * handled by onTimeResponse.
     */
    private void requestTime() {
        showProgress("Getting time...");
        TimeValue timeValue = new TimeValue();
        JalriLixPresenter.getInstance().getTimeForRefresh(this.propertyId, timeValue);
    }

    /**
     * Joins the parts into "yyyy-MM-dd HH:mm:ss" with a seconds value of "0", parses that, and
     * reformats it as twelve digits yyMMddHHmmss. Single-digit parts are accepted and zero-padded,
     * e.g. hour "9" and minute "5" end as "0905" followed by "00". A parse failure returns "".
     */
    private String buildSyncTime(String year, String month, String day, String hour, String minute) {
        String concat = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "0";
        // A fixed locale keeps the digits and the parsing independent of the device's locale
        // settings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(simpleDateFormat.parse(concat));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private boolean isBluetoothOn() {
        // Reads the default adapter directly instead of the field, so it works before any scan has
        // stored the adapter.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.e(TAG, "isBluetoothOn: bluetoothAdapter.isEnabled() = " + defaultAdapter.isEnabled());
        return defaultAdapter.isEnabled();
    }

    private boolean hasScanPermissions() {
        // Returns true only when every permission the scan needs reports 0 (PERMISSION_GRANTED):
        // scan plus fine location on API 31 and above, fine location alone below.
        if (Build.VERSION.SDK_INT >= 31) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != 0 || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                return false;
            }
            return true;
        } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forwards this screen's extras along with the title and message; request code 12 lets
     * onActivityResult send the user to property selection when the error screen asks for it.
     */
    private void showErrorScreen(String title, String message) {
        Intent intent = new Intent(this, ErrorViewActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        startActivityForResult(intent, 12);
    }

    /**
     * Stops discovery and drops any BLE connection before leaving. A session status of
     * "lock_not_attached" opens InstructionActivity and keeps this screen on the stack; any other
     * status clears the task for LockActivatedActivity and finishes this one.
     */
    private void redirectToActivated() {
        Log.e(TAG, "redirectToActivated: ");
        stopScan();
        if (BleManager2.getInstance().isConnected()) {
            BleManager2.getInstance().disconnectAll();
        }
        String lockStatus = AppSession.SessionPrefs.getLockStatus(true);
        if (lockStatus.equals("lock_not_attached")) {
            Intent intent = new Intent(this, InstructionActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("propertyId", this.propertyId);
            intent.putExtra("lockCode", this.lockCode);
            intent.putExtra("lockType", "lockly");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), LockActivatedActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("propertyId", this.propertyId);
            intent.putExtra("bleDeviceLock", this.selectedDevice);
            intent.putExtra("lockCode", this.lockCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        // Applies the same transition to both branches.
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    @SuppressLint({"MissingPermission"})
    private void requestBluetoothEnable() {
        Log.e(TAG, "requestBtEnableIntent: ");
        // Request code 4; only RESULT_OK continues to the GPS check and the scan in
        // onActivityResult.
        startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 4);
    }

    /**
     * The request code chosen here (3 or 2) selects the matching branch of
     * onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissions(BLE_PERMISSIONS, 3);
        } else {
            requestPermissions(LOCATION_PERMISSIONS, 2);
        }
    }

    protected void initViews() {
        this.scanningView = (LinearLayout) findViewById(R.id.scanning_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvBluetooth);
        this.loadingImage = (ImageView) findViewById(R.id.iv_loading);
        // Tapping a row stores the device, builds the attach payload from the session's
        // "key_serial_no" and a fixed manufacturer, and shows progress before branching on the
        // session's lock status.
        this.deviceAdapter = new BluetoothDeviceAdapter(this, new DeviceSelectListener() {
            public void onDeviceSelected(int i, DeviceInfo deviceInfo) {
                NewSelectBluetoothActivity.this.selectedDevice = deviceInfo;
                Log.e(NewSelectBluetoothActivity.TAG, "getPosition: " + NewSelectBluetoothActivity.this.selectedDevice.getName());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("lockSerialNumber", AppSession.SessionPrefs.getString("key_serial_no"));
                jsonObject.addProperty("lockManufacturer", "Lockly");
                NewSelectBluetoothActivity.this.showProgress("Attaching lock to property...");
                // An unattached lock is first saved on the server, with the reply arriving as a
                // BareNode in getLocklySaveLock; an attached lock skips straight to the time
                // request.
                if (AppSession.SessionPrefs.getLockStatus(true).equals("lock_not_attached")) {
                    JalriLixPresenter.instance.saveLock(NewSelectBluetoothActivity.this.propertyId, jsonObject);
                } else {
                    NewSelectBluetoothActivity.this.requestTime();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The divider follows the layout manager's orientation, so the two stay matched if the
        // orientation changes.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(), linearLayoutManager.getOrientation());
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setAdapter(this.deviceAdapter);
    }

    @Subscribe
    @SuppressLint({"LongLogTag"})
    public void getInstallLockResponse(EmptyNode emptyNode) {
        Log.e(TAG, "getInstallLockResponse: InstallLockEvent.isSuccess() = " + emptyNode.isSuccess());
        if (200 == emptyNode.getStatus()) {
            if (emptyNode.isSuccess()) {
                // With an empty user id the method returns here, leaving the progress dialog
                // showing and asking for no lock code.
                if (!(AppSession.SessionPrefs.getUserId().length() > 0)) {
                    return;
                }
                // The 5000 ms delay runs on the main looper, and the lock-code reply arrives as a
                // TypedNode in onLockCodeResponse.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        NewSelectBluetoothActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                UnlockResponse unlockResponse = new UnlockResponse();
                                JalriLixPresenter.getInstance().getLockCode(NewSelectBluetoothActivity.this.propertyId, unlockResponse);
                            }
                        });
                    }
                }, 5000);
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showAlertAndFinish(emptyNode.getMessage());
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showAlertAndFinish(emptyNode.getMessage());
    }

    @Subscribe
    public void getLocklySaveLock(final BareNode bareNode) {
        if (200 == bareNode.getStatus()) {
            if (bareNode.isSuccess()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        NewSelectBluetoothActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // The extra's string form is compared ignoring case, so only a
                                // value printing as "true" leads to the error screen.
                                if (bareNode.getExtra("error").toString().equalsIgnoreCase("true")) {
                                    Log.e(NewSelectBluetoothActivity.TAG, "run: " + bareNode.getMessage());
                                    NewSelectBluetoothActivity.this.showErrorScreen("Error", "Could not finish operation. Lock Serial Number is not correct.");
                                    return;
                                }
                                Log.e(NewSelectBluetoothActivity.TAG, "getLocklySaveLock: connectToLock call");
                                NewSelectBluetoothActivity.this.requestTime();
                            }
                        });
                    }
                }, 5000);
                return;
            }
            hideProgress();
            if (!TextUtils.isEmpty(bareNode.getMessage())) {
                showAlertAndFinish(bareNode.getMessage());
            }
        } else if (201 == bareNode.getStatus()) {
            hideProgress();
            if (!TextUtils.isEmpty(bareNode.getMessage())) {
                showAlertAndFinish(bareNode.getMessage());
            }
        } else {
            hideProgress();
            if (!TextUtils.isEmpty(bareNode.getMessage())) {
                showAlertAndFinish(bareNode.getMessage());
            }
        }
    }

    /**
     * Request codes: 7 from app settings, 4 from the Bluetooth enable prompt, 1 from location
     * settings, 12 from the error screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The checks are separate ifs rather than else-ifs, but each tests a different request
        // code, so at most one branch runs.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "onActivityResult: reqcode = " + requestCode + "  ---   resultCode = " + resultCode);
        if (requestCode == 7) {
            Log.e(TAG, "onActivityResult: user is from settings.");
            // The user may have changed permissions in settings, so the grant check starts over
            // through onRequestPermissionsResult.
            requestLocationPermissions();
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (!isGpsEnabled()) {
                showGpsDialog();
            } else {
                startScan();
            }
        }
        // The result code is not checked here; the scan depends only on whether GPS is now
        // enabled.
        if (requestCode == 1 && isGpsEnabled()) {
            startScan();
        }
        // The error screen signals a redirect by returning "NavTo" equal to "navToProperty" with
        // RESULT_OK.
        if (requestCode == 12 && resultCode == RESULT_OK && intent != null && intent.getStringExtra("NavTo").equalsIgnoreCase("navToProperty")) {
            Intent propertyIntent = new Intent(getApplicationContext(), SelectPropertyActivity.class);
            // The error screen's extras go in first and this screen's extras second, so on a
            // shared key this screen's value wins, and the explicit puts below override both.
            propertyIntent.putExtras(intent.getExtras());
            propertyIntent.putExtras(getIntent());
            propertyIntent.putExtra("lat", this.latitude);
            propertyIntent.putExtra("lng", this.longitude);
            propertyIntent.putExtra("propertyId", this.propertyId);
            // currentUser is inherited from the base activity and is sent under the
            // "propertyCoordinate" key.
            propertyIntent.putExtra("propertyCoordinate", this.currentUser);
            propertyIntent.putExtra("from_select_community", true);
            propertyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(propertyIntent);
        }
    }

    public void onBackPressed() {
        // super is not called; an attached lock returns to StartLockActivationActivity and any
        // other status to PropertiesActivity.
        if (AppSession.SessionPrefs.getLockStatus(true).equals("lock_attached")) {
            Intent intent = new Intent(getApplicationContext(), StartLockActivationActivity.class);
            intent.putExtras(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), PropertiesActivity.class);
            intent.putExtras(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Logs the same analytics event as the toolbar home button.
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, the application is
     * cached before setupTabs and onStart use its event bus, and the extras are read before any
     * presenter call needs propertyId. The permission request starts the scan flow.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_bluetooth_device);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        setStatusBarColor();
        JalriLixApplication jalriLixApplication = (JalriLixApplication) getApplication();
        this.app = jalriLixApplication;
        setupTabs(5, jalriLixApplication.getEventBus(), false);
        readIntentExtras();
        initViews();
        requestLocationPermissions();
    }

    public void onDestroy() {
        // The receiver is registered only by startScan, so unregistering without this check would
        // fail for a screen that never scanned.
        if (this.scanStarted) {
            unregisterReceiver(this.bluetoothReceiver);
        }
        super.onDestroy();
    }

    @Subscribe
    @SuppressLint({"LongLogTag"})
    public void onLockCodeResponse(TypedNode typedNode) {
        Log.e(TAG, "onLockCodeResponse: lockCodeEvent.isSuccess() = " + typedNode.isSuccess());
        if (1 == typedNode.getStatus()) {
            if (typedNode.isSuccess()) {
                this.lockCode = typedNode.getTyped().getCode();
                // Any exception from dismissing the dialog is swallowed, so the redirect still
                // happens.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception unused) {
                }
                redirectToActivated();
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showAlertAndFinish(typedNode.getMessage());
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that supplies the action_refresh item handled below.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home mirrors onBackPressed, except that a lock that is not attached goes to
        // SelectPropertyActivity instead of PropertiesActivity.
        if (menuItem.getItemId() == android.R.id.home) {
            if (AppSession.SessionPrefs.getLockStatus(true).equals("lock_attached")) {
                Intent intent = new Intent(getApplicationContext(), StartLockActivationActivity.class);
                intent.putExtras(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), SelectPropertyActivity.class);
                intent.putExtras(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
            return true;
        } else if (menuItem.getItemId() == R.id.action_refresh) {
            // Refresh walks the preconditions in order: permissions, Bluetooth on, GPS on, then
            // scan. Each missing one opens its own prompt, and that prompt's result handler
            // resumes the chain.
            if (!hasScanPermissions()) {
                requestLocationPermissions();
            } else if (!isBluetoothOn()) {
                requestBluetoothEnable();
            } else if (!isGpsEnabled()) {
                showGpsDialog();
            } else {
                startScan();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @SuppressLint({"MissingPermission"})
    public void onPause() {
        // Discovery is cancelled when the screen leaves the foreground and is not restarted on
        // resume; the user rescans with refresh.
        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isDiscovering()) {
            this.bluetoothAdapter.cancelDiscovery();
        }
        super.onPause();
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Request code 3 needs both permissions, and -1 is PERMISSION_DENIED. When granted, the
        // chain goes through Bluetooth and then GPS before scanning.
        if (i == 3) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != -1 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != -1) {
                Log.e(TAG, "onRequestPermissionsResult: both permission granted.");
                if (isBluetoothOn()) {
                    if (isGpsEnabled()) {
                        startScan();
                    } else {
                        showGpsDialog();
                    }
                } else {
                    requestBluetoothEnable();
                }
            } else if ((checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == -1 && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) || (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == -1 && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))) {
                Log.e(TAG, "onRequestPermissionsResult: permission permanently denied.");
                showPermissionSettingsDialog();
            } else {
                Log.e(TAG, "onRequestPermissionsResult: permission denied. ask again.");
                requestLocationPermissions();
            }
        } else if (i == 2) {
            // Request code 2 checks only fine location and applies the same rule: no rationale
            // means the settings dialog, otherwise ask again.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
                if (!shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    Log.e(TAG, "onRequestPermissionsResult: permission permanently denied.");
                    showPermissionSettingsDialog();
                    return;
                }
                Log.e(TAG, "onRequestPermissionsResult: permission denied. ask again.");
                requestLocationPermissions();
            } else {
                Log.e(TAG, "onRequestPermissionsResult: both permission granted.");
                if (isBluetoothOn()) {
                    if (isGpsEnabled()) {
                        startScan();
                    } else {
                        showGpsDialog();
                    }
                } else {
                    requestBluetoothEnable();
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
        // Subscribing here and unsubscribing in onStop means presenter replies are handled only
        // while this screen is started.
        this.app.getEventBus().register(this);
    }

    protected void onStop() {
        super.onStop();
        this.app.getEventBus().unregister(this);
    }

    @Subscribe
    public void onTimeResponse(final CompositeNode compositeNode) {
        Log.e(TAG, "onTimeResponse: lockEvent.isSuccess() = " + compositeNode.isSuccess());
        if (2 == compositeNode.getStatus()) {
            if (compositeNode.isSuccess()) {
                TimeValue timeValue = compositeNode.getListener();
                this.time = timeValue;
                Log.e(TAG, "onTimeResponse: calledTime = " + this.time);
                if (AppSession.SessionPrefs.getUser() != null) {
                    // The first-sync time is written only while the count is 0, and the count is
                    // then incremented, e.g. the first reply stores the time and moves the count
                    // from 0 to 1, while later replies only increment it.
                    if (AppSession.SessionPrefs.getSyncCount() == 0) {
                        AppSession.SessionPrefs.setFirstSyncTime(AppUtils.toMillis(this.time));
                    }
                    AppSession sessionPrefs = AppSession.SessionPrefs;
                    sessionPrefs.setSyncCount(sessionPrefs.getSyncCount() + 1);
                }
                String buildSyncTime = buildSyncTime(this.time.getYear(), this.time.getMonth(), this.time.getDay(), this.time.getHour(), this.time.getMinute());
                final String lockSerialNo = AppSession.SessionPrefs.getString("key_serial_no");
                final String macAddress = this.selectedDevice.getMac();
                Log.e(TAG, "onTimeResponse: synchronizeTime = " + buildSyncTime);
                Log.e(TAG, "onTimeResponse: lockSerialNo = " + lockSerialNo);
                Log.e(TAG, "onTimeResponse: macAddress = " + macAddress);
                showProgress("Sending data...");
                // The BLE callbacks continue the chain: success installs the lock configuration,
                // and failure stops the scan, hides progress and opens the error screen.
                BluetoothClient.getInstance().synchronizeTime(macAddress, buildSyncTime, lockSerialNo, new OnBleListener() {
                    public void onStart() {
                        Log.e(NewSelectBluetoothActivity.TAG, "onStart: " + lockSerialNo);
                    }

                    public void onSuccess() {
                        Log.e(NewSelectBluetoothActivity.TAG, "onSuccess: " + lockSerialNo);
                        NewSelectBluetoothActivity.this.saveLockConfiguration();
                    }

                    public void onFailure(int i) {
                        NewSelectBluetoothActivity.this.stopScan();
                        NewSelectBluetoothActivity.this.hideProgress();
                        Log.e(NewSelectBluetoothActivity.TAG, "onFailure: i = " + i);
                        // Failure code 5100 gets the serial-number message; every other code gets
                        // the generic activation message.
                        if (i == 5100) {
                            NewSelectBluetoothActivity.this.showErrorScreen("Error", "Could not finish operation. Lock Serial Number is not correct.");
                        } else {
                            NewSelectBluetoothActivity.this.showErrorScreen("Error", "Failed to activate lock.");
                        }
                    }
                });
                return;
            }
            Log.e(TAG, "onTimeResponse: lockEvent.isSuccess() = " + compositeNode.isSuccess());
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showAlertAndFinish(compositeNode.getMessage());
        }
    }

    public void hideScanningAnimation() {
        ImageView imageView = this.loadingImage;
        // Tests loadingImage before touching scanningView, matching showScanningAnimation, since
        // the receiver can call this once discovery finishes.
        if (imageView != null) {
            imageView.clearAnimation();
            this.scanningView.setVisibility(View.GONE);
        }
    }

    protected void readIntentExtras() {
        // Missing keys leave the field defaults in place: 0.0 for the coordinates and null for
        // propertyId.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("lat")) {
                this.latitude = getIntent().getExtras().getDouble("lat", 0.0d);
            }
            if (getIntent().getExtras().containsKey("lng")) {
                this.longitude = getIntent().getExtras().getDouble("lng", 0.0d);
            }
            if (getIntent().getExtras().containsKey("propertyId")) {
                this.propertyId = getIntent().getExtras().getString("propertyId");
            }
        }
    }

    private void showAlertAndFinish(String message) {
        // Dismissing the alert ends this screen, which is how every failed server reply in the
        // chain exits.
        showAlert("Alert", message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NewSelectBluetoothActivity.this.finish();
            }
        });
    }
}
