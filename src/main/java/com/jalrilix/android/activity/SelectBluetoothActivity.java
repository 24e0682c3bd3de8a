/*
 * Lists nearby BLE devices in a RecyclerView and, when the user taps one, remembers it and shows a
 * connecting dialog. When a CompositeNode time reply with request code 2 arrives, it builds the
 * lock code with CodeGenerator from the lock serial number and the server time. It then sends the
 * formatted time to the tapped device's MAC through BluetoothClient.synchronizeTime. On success a
 * confirmation dialog leads to LockActivatedActivity with the lock code. Scanning starts from
 * onCreate and restarts on each resume. If Bluetooth is off it asks the system to enable it and
 * remembers whether the user declined.
 */
package com.jalrilix.android.activity;

import app.ui.adapter.BluetoothDeviceAdapter;
import app.ui.adapter.DeviceSelectListener;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.CompositeNode;

import app.dialogs.DoorProgressDialog;
import app.util.AnimationFactory;
import app.util.AppUtils;
import app.util.CodeGenerator;

import com.evnenex.lockly.BluetoothClient;
import com.evnenex.lockly.OnBleListener;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfo;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.TimeValue;

import blecallback.BleScanCallback;

import bledata.ScanResult2;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Expects the "propertyCoordinate" and "propertyId" extras from the previous screen; the time
 * reply reads the lock serial number from that coordinate.
 */
public class SelectBluetoothActivity extends BaseTabActivity {

    RecyclerView                    deviceList;
    /**
     * Starts as an empty DeviceInfo rather than null and is replaced when a list row is tapped.
     */
    DeviceInfo                       selectedDevice = new DeviceInfo();
    LinearLayout scanningView;
    ImageView    loadingView;

    DoorProgressDialog      progressDialog = null;

    PropertyCoordinate propertyCoordinate;
    String propertyId, lockCode;
    JalriLixApplication app;

    Double lat = 0d, lng = 0d;
    private BluetoothDeviceAdapter      deviceAdapter                   = null;
    public static final Integer         REQUEST_ENABLE_BLUETOOTH        = 1;
    /**
     * Set from the enable-Bluetooth result; resumeScan uses it so a declined prompt is not shown
     * again on every resume.
     */
    private boolean                     enableDeclined                  = false;



    protected void bindViews() {
        scanningView = (LinearLayout) findViewById(R.id.scanning_view);
        deviceList = (RecyclerView) findViewById(R.id.rvBluetooth);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        setupRecyclerView();
    }

    /**
     * Hides the scanning banner when a scan finishes; both views are null until bindViews runs.
     */
    public void stopLoadingAnimation() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            scanningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    /**
     * Runs after bindViews, so the first scan started from setupRecyclerView begins before these
     * extras are read; the scan itself does not use them.
     */
    protected void loadIntentExtras(){
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("lat")){
                lat = getIntent().getExtras().getDouble("lat", 0);
            }
            if(getIntent().getExtras().containsKey("lng")){
                lng = getIntent().getExtras().getDouble("lng", 0);
            }
            if(getIntent().getExtras().containsKey("propertyId")){
                propertyId = getIntent().getExtras().getString("propertyId");
            }
            if(getIntent().getExtras().containsKey("propertyCoordinate")){
                propertyCoordinate = (PropertyCoordinate) getIntent().getExtras().getSerializable("propertyCoordinate");
            }
        }
    }

    /**
     * The first scan starts inside bindViews, and onResume immediately restarts it, which clears
     * the list again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bluetooth_device);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);

        bindViews();
        loadIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }else{
            if (id == R.id.action_refresh) {
                refreshScan();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    private void showActivatedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Your lock is activated now.");

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openLockActivated();
            }
        });

        Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Subscribe
    public void onTimeResponse(CompositeNode response){
        // Only the time reply with request code 2 is handled. The lock serial number and each time
        // field must be decimal strings within int range, or parseInt throws
        // NumberFormatException.
        if(2 == response.getRequestCode()){
            if(response.isSuccess()){
                TimeValue timeValue = response.getListener();
                getIntent().getStringExtra("customerId");
                getIntent().getStringExtra("propertyId");


                int id = Integer.parseInt(propertyCoordinate.getLockSerialNumber());
                int year = Integer.parseInt(timeValue.getYear());
                int month = Integer.parseInt(timeValue.getMonth());
                int day = Integer.parseInt(timeValue.getDay());
                int hour = Integer.parseInt(timeValue.getHour());
                int minute = Integer.parseInt(timeValue.getMinute());
                lockCode = CodeGenerator.generateCode(id, year, month, day, hour, minute);

                // The lock receives the same minute that the code was generated from, reformatted
                // into the lock's timestamp string.
                String time = formatTimestamp(timeValue.getYear(), timeValue.getMonth(), timeValue.getDay(), timeValue.getHour(), timeValue.getMinute());
                String serialNumber = propertyCoordinate.getLockSerialNumber();
                String macAddress = selectedDevice.getMac();
                Log.e("synchronizeTime", time);
                Log.e("serialNumber", serialNumber);
                Log.e("macAddress", macAddress);
                BluetoothClient.getInstance().synchronizeTime(macAddress, time, serialNumber, new OnBleListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e){}
                        SelectBluetoothActivity.this.showActivatedDialog();
                    }

                    @Override
                    public void onFailure(int errCode) {
                        // On failure all BLE connections are dropped. The alert shows only while
                        // errorCode is still 0; errCode is then stored and errorCode is never
                        // reset in this class, so later failures with a non-zero errCode stay
                        // silent.
                        bleclient.BleManager2.getInstance().disconnectAll();
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e){}
                        if (errorCode == 0) {
                            AppUtils.showAlert(SelectBluetoothActivity.this, SelectBluetoothActivity.this.getResources().getString(R.string.bluetooth_error));
                        }
                        errorCode = errCode;
                    }
                });
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only shows the dialog; it stays until the time sync succeeds or fails.
     */
    private void showConnectingDialog() {

        progressDialog = new DoorProgressDialog(SelectBluetoothActivity.this);
        progressDialog.setMessage("Connecting to device" + "...");

        progressDialog.show();

        TimeValue time = new TimeValue();
    }

    /**
     * Rebuilds "yyyy-MM-dd HH:mm:ss" from the parts, with seconds fixed at 0, and re-emits it as
     * the 12-digit "yyMMddHHmmss". Single-digit parts are zero-padded in the output and the year
     * is cut to two digits. If parsing fails it returns an empty string.
     */
    private String formatTimestamp(String year, String month, String day, String hour, String minute) {
        String dateformat = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "0";
        String timestamp = "";
        SimpleDateFormat originFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = originFormatter.parse(dateformat);
            SimpleDateFormat targetFormatter = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
            timestamp = targetFormatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Wires the tap handler to store the device and show the connecting dialog, then starts the
     * first scan.
     */
    private void setupRecyclerView(){
        deviceAdapter = new BluetoothDeviceAdapter(this, new DeviceSelectListener() {
            @Override
            public void onDeviceSelected(int position, DeviceInfo device) {
                selectedDevice = device;
                showConnectingDialog();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        deviceList.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(deviceList.getContext(), manager.getOrientation());
        deviceList.addItemDecoration(dividerItemDecoration);

        deviceList.setAdapter(deviceAdapter);

        refreshScan();
    }

    /**
     * Drops BLE connections before leaving. It forwards the original extras plus the coordinate,
     * ID and generated lock code, then finishes this screen so back does not return to it.
     */
    private void openLockActivated(){
        bleclient.BleManager2.getInstance().disconnectAll();
        Intent intent = new Intent(this, LockActivatedActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("propertyCoordinate", propertyCoordinate);
        intent.putExtra("propertyId", propertyId);
        intent.putExtra("lockCode", lockCode);

        startActivity(intent);
        supportFinishAfterTransition();
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * Clears the list and re-initialises and re-configures BleManager2 on every call. It passes a
     * reconnect count of 1 with 5000, a connect timeout of 20000 and an operate timeout of 5000,
     * and scans only if Bluetooth is on.
     */
    private void startScan(){
        deviceAdapter.clearDevices();

        bleclient.BleManager2.getInstance().init(getApplication());
        bleclient.BleManager2.getInstance().enableLog(true)
            .setReconnectCount(1, 5000)
            .setConnectTimeout(20000)
            .setOperateTimeout(5000);

        if (bleclient.BleManager2.getInstance().isBlueEnable()) {
            bleclient.BleManager2.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanning(ScanResult2 scanResult) {
                    // Each scan result becomes one DeviceInfo built from its name, MAC and RSSI.
                    deviceAdapter.addDevice(new DeviceInfo(scanResult.getName(), scanResult.getMac(), scanResult.getRssi()));
                }

                @Override
                public void onScanStarted(boolean b) {
                    startLoadingAnimation();
                }

                @Override
                public void onScanFinished(List<ScanResult2> list){
                    stopLoadingAnimation();
                }
            });
        }
    }

    /**
     * The spinner repeats without end and at constant speed until stopLoadingAnimation clears it
     * when the scan finishes.
     */
    private void startLoadingAnimation() {
        if (loadingView != null) {
            scanningView.setVisibility(View.VISIBLE);
            RotateAnimation spinnerAnimation = AnimationFactory.createSpinAnimation(1000);
            spinnerAnimation.setRepeatCount(RotateAnimation.INFINITE);
            spinnerAnimation.setInterpolator(new LinearInterpolator());
            loadingView.startAnimation(spinnerAnimation);
        }
    }

    /**
     * The answer comes back in onActivityResult under REQUEST_ENABLE_BLUETOOTH.
     */
    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
    }

    private void refreshScan() {
        if(bleclient.BleManager2.getInstance().isBlueEnable()) {
            startScan();
        }
        else {
            requestBluetoothEnable();
        }
    }

    /**
     * Skips the scan only when the user has already declined and Bluetooth is still off; otherwise
     * it scans or prompts again.
     */
    protected void resumeScan() {
        if (enableDeclined && !bleclient.BleManager2.getInstance().isBlueEnable()) {
            return;
        }
        refreshScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // Any result other than RESULT_OK counts as declined. startScan is called either way,
            // and it only clears the list if Bluetooth is still off.
            enableDeclined = resultCode != RESULT_OK;
            startScan();
        }
    }

    /**
     * Last BLE failure code from synchronizeTime; 0 means none yet, which is the only state in
     * which the failure alert is shown.
     */
    private int errorCode = 0;
}
