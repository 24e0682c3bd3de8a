/*
 * Takes a typed Property ID, asks the presenter for that property's coordinates and lock details,
 * and acts on the event-bus reply in one of three ways: it hands off to another screen, scans for
 * the lock over BLE, or refuses. The BLE path runs through the inherited callbacks. onLocksUpdated
 * matches a found lock's name against the server's lock serial and connects, notifyEvent pairs and
 * uploads the pairing payload, and an EmptyNode reply with request code 200 triggers a delayed
 * reconnect. On that reconnect, with lockActivated set, notifyEvent calls setMaxIncorrectPin
 * instead of pairing. lockFound and a handler timeout together decide whether "Could not find the
 * locks." is shown. Event-bus replies only arrive between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.event.EmptyNode;
import app.event.MixedNode;

import app.dialogs.DoorProgressDialog;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import co.bratezo.ble.lock.IglooLock;

import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen where the installer enters a Property ID. The server's lock manufacturer decides the
 * path: Lockly moves to NewSelectBluetoothActivity, Bratezo is scanned for and paired here,
 * anything else is refused.
 */
public class PropertyIdSetupActivity extends BaseTabActivity{
    TextView latView, lngView, accuracyView;
    /**
     * Filled from the "lat" and "lng" intent extras; they stay 0.0 when those extras are absent.
     */
    Double lat = 0.0, lng = 0.0;
    /**
     * Distance in miles between the property and the device's current fix, recomputed on each
     * successful coordinates reply.
     */
    double distance;
    EditText propertyIdInput;
    Button readyButton;


    /**
     * Trimmed ID from the last submit; uploadPayload sends it to installLock and it is forwarded
     * to the next screens.
     */
    String propertyId;
    /**
     * Set only from a successful coordinates reply; onLocksUpdated and the pair step read its lock
     * serial, so it must be set before any scan result can match.
     */
    PropertyCoordinate propertyCoordinate;
    DoorProgressDialog progressDialog = null;
    JalriLixApplication app;
    /**
     * Chooses what the connect step does: false means first-time pairing, true means
     * setMaxIncorrectPin. A successful 200 reply sets it and disableLockout clears it.
     */
    boolean lockActivated = false;



    /**
     * Must run before loadIntentCoordinates and updateAccuracy, which write into these views.
     */
    protected void bindViews(){
        readyButton = (Button) findViewById(R.id.btnReadyInstall);
        latView = (TextView) findViewById(R.id.tvLat);
        lngView = (TextView) findViewById(R.id.tvLng);
        propertyIdInput = (EditText) findViewById(R.id.edtPropertyID);
        accuracyView = (TextView) findViewById(R.id.tvAccuracy);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 nautical miles per degree
     * times 1.1515 statute miles per nautical mile. Two points one degree of latitude apart on the
     * same meridian give acos(cos 1°) = 1°, so 1 × 60 × 1.1515 = 69.09 miles.
     */
    private double distanceMiles(double lat1, double lon1, double lat2, double lon2) {

        double distance = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(lon1 - lon2));
        distance = Math.acos(distance);
        distance = toDegrees(distance);
        distance = distance * 60 * 1.1515;

        return distance;

    }

    private double toRadians(double degree) {

        return degree * Math.PI / 180;

    }

    private double toDegrees(double rad) {

        return rad * 180 / Math.PI;

    }

    /**
     * Each coordinate is read and shown only if its key is present, formatted to six decimal
     * places (for example 12.5 becomes "12.500000").
     */
    protected void loadIntentCoordinates(){
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("lat")){
                lat = getIntent().getExtras().getDouble("lat", 0);
                DecimalFormat lf = new DecimalFormat("0.000000");
                latView.setText(lf.format(lat));
            }
            if(getIntent().getExtras().containsKey("lng")){
                lng = getIntent().getExtras().getDouble("lng", 0);
                DecimalFormat lf = new DecimalFormat("0.000000");
                lngView.setText(lf.format(lng));
            }
        }
    }

    /**
     * Converts the session location's accuracy from metres to feet (× 3.28) and grades it. Because
     * the GOOD test runs last it overrides the first choice: 5 m gives 16.40 ft and GOOD in green,
     * 10 m gives 32.80 ft and AVERAGE in orange, and 40 m gives 131.20 ft and BAD in red. It
     * expects AppSession to already hold a location.
     */
    private void updateAccuracy() {
        // Also caches the fix in lastLocation.
        lastLocation = AppSession.instance.getLocation();
        String accuracy;
        float mRealAccuracy = lastLocation.getAccuracy() * 3.28f;
        int color;
        if (mRealAccuracy < 100) {
            accuracy = "AVERAGE";
            color = Color.parseColor("#FFA500");
        } else {
            accuracy = "BAD";
            color = Color.RED;
        }
        if (mRealAccuracy < 30) {
            accuracy = "GOOD";
            color = Color.GREEN;
        }
        String accuracyText = accuracy + " (" + String.format("%.2f", mRealAccuracy) + " ft)";
        setColoredText(accuracyView, accuracyText, accuracy, color);
    }

    /**
     * Colours only the first occurrence of coloredText. Here the label starts the string, so "GOOD
     * (16.40 ft)" gets a span from 0 to 4.
     */
    private void setColoredText(TextView textView, String text, String coloredText, int color) {
        // The SPANNABLE buffer type is what makes the cast to Spannable on the next line valid.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = text.indexOf(coloredText);
        int end = start + coloredText.length();
        s.setSpan(new ForegroundColorSpan(color), start,
            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Called from onResume, so the listener is set again on every resume and replaces the previous
     * one.
     */
    protected void setupReadyClickListener(){
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses the raw text while the stored ID is trimmed. The reply
                // comes back through the event bus as a MixedNode with request code 5.
                if(!AppUtils.isBlank(propertyIdInput.getText().toString())){
                    progressDialog = new DoorProgressDialog(PropertyIdSetupActivity.this);
                    progressDialog.setMessage("Checking Property ID " + "...");

                    progressDialog.show();

                    propertyId = propertyIdInput.getText().toString().trim();
                    // This local object is only the request; the field of the same name is filled
                    // later from the reply's header.
                    PropertyCoordinate propertyCoordinate = new PropertyCoordinate();
                    propertyCoordinate.setPropertyId(propertyId);
                    // The request carries the app secret string resource alongside the ID.
                    propertyCoordinate.setAppSecret(getResources().getString(R.string.app_secret));
                    JalriLixPresenter.getInstance().getPropertyCoordinates(propertyCoordinate);
                }else{
                    AppUtils.showAlert(PropertyIdSetupActivity.this, "Please fill in the Property ID.");
                }
            }
        });
    }

    /**
     * Order matters: views are bound first, then the intent coordinates and accuracy are written
     * into them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_id_setup);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);

        bindViews();
        loadIntentCoordinates();
        updateAccuracy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupReadyClickListener();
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

    /**
     * A successful reply marks the lock as activated and, when saved lock data exists, reconnects
     * after 3000 ms using that data. Because lockActivated is now true, the connect event calls
     * setMaxIncorrectPin rather than pairing. Any other outcome only hides progress.
     */
    @Subscribe
    public void getBrateZoLockResponse(EmptyNode response){
        if(200 == response.getRequestCode()){
            if (response.isSuccess()) {
                lockActivated = true;
                if ((AppSession.instance.getSavedLockData()).length() > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed Runnable is already posted to the main looper, so
                            // runOnUiThread runs the connect immediately.
                            PropertyIdSetupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    connectToLock("", AppSession.instance.getSavedLockData());
                                }
                            });
                        }
                    }, 3 * 1000);
                }
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    @Subscribe
    public void getPropertyCoordinatesResponse(MixedNode response){
        if(5 == response.getRequestCode()){
            try {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            if(response.isSuccess()){
                propertyCoordinate = response.getHeader();
                Location gpsLocation = AppSession.instance.getLocation();
                // The server sends coordinates as strings; a non-numeric value makes parseDouble
                // throw NumberFormatException.
                double propLat = Double.parseDouble(propertyCoordinate.getLatitude());
                double propLng = Double.parseDouble(propertyCoordinate.getLongitude());
                double myLat = gpsLocation.getLatitude();
                double myLng = gpsLocation.getLongitude();

                distance = distanceMiles(propLat, propLng, myLat, myLng);

                // The input is cleared only on success, so after a failed lookup the ID stays in
                // place.
                propertyIdInput.setText("");
                // The manufacturer name is compared case-insensitively: the first branch opens
                // NewSelectBluetoothActivity, the second scans here, and anything else gets the
                // refusal alert.
                if (propertyCoordinate.getLockManufacturer().equalsIgnoreCase("lockly")) {
                    Intent intent = new Intent(this, NewSelectBluetoothActivity.class);
                    // Forwards all of this screen's extras (including lat and lng) along with the
                    // coordinate and ID.
                    intent.putExtras(getIntent());
                    intent.putExtra("propertyCoordinate", propertyCoordinate);
                    intent.putExtra("propertyId", propertyId);

                    startActivity(intent);
                    overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
                } else if (propertyCoordinate.getLockManufacturer().equalsIgnoreCase("Bratezo")) {
                    AppSession.instance.setLockSerial(propertyCoordinate.getLockSerial());

                    // The timeout is scheduled after the scan starts. onLocksUpdated cancels it
                    // when the lock serial matches; otherwise after 5000 ms onLockSearchTimeout
                    // reports the failure.
                    startScan();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLockSearchTimeout();
                        }
                    }, SCANNING_INTERVAL);

                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage("You cannot activate this lock. It is not manufactured by Lockly or Bratezo.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    android.app.Dialog alert = builder.create();
                    alert.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(response.getMessage());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On a failed lookup, OK returns to VerifyPropertyIDActivity;
                        // FLAG_ACTIVITY_CLEAR_TOP clears the screens above it if it is already in
                        // the task.
                        Intent intent = new Intent(PropertyIdSetupActivity.this, VerifyPropertyIDActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });
                android.app.Dialog alert = builder.create();
                alert.show();
            }
        }
    }


    /**
     * Shared by the scan callback, the timeout and showError. It stops a second match in later
     * scan updates and suppresses the timeout error once a lock is matched.
     */
    boolean lockFound = false;
    private Location lastLocation;
    public final int SCANNING_INTERVAL = 5 * 1000;
    /**
     * A plain Handler created with the activity is tied to the main looper. onLocksUpdated and
     * onDestroy clear everything pending on it.
     */
    Handler handler = new Handler();

    public void onLockSearchTimeout() {
        if(!lockFound){
            showError("Error", "Could not find the locks.");
        }
    }

    /**
     * Stops any earlier scan and clears lockFound before starting, so a retried search begins
     * fresh.
     */
    private void startScan() {
        lockFound = false;
        stopScanning("Activate");
        showProgressDialog(this, "Scanning for Bratezo locks...");
        startScanning("Activate");
    }

    /**
     * Sends {"payload": <payload>} to installLock under the current property ID.
     */
    private void uploadPayload(String payload) {
        JsonObject jo = new JsonObject();
        jo.addProperty("payload", payload);
        JalriLixPresenter.getInstance().installLock(propertyId, jo);
    }

    @Override
    protected void notifyEvent(LockEvent lockEvent, final String pairingPayload, final String lockCode){
        super.notifyEvent(lockEvent, pairingPayload, lockCode);
        Log.e("PropertyIdSetupActivity", "brateZoCompleteOperation: " + lockEvent);
        switch (lockEvent){
            // Swaps the scanning dialog for a pairing one, then either pairs for the first time or
            // sets the incorrect-PIN limit on the reconnect that follows activation.
            case connect:
                Log.e("PropertyIdSetupActivity", "brateZoCompleteOperation: connect");
                hideProgress();
                showProgressDialog(this, "Pairing with Lock...");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!lockActivated) {
                            Log.e("PropertyIdSetupActivity", "brateZoCompleteOperation: if !lockActivated");
                            startPairing();
                        } else {
                            Log.e("PropertyIdSetupActivity", "brateZoCompleteOperation: else");
                            setMaxIncorrectPin();
                        }
                    }
                });
                break;
            case pair:
                Log.e("PropertyIdSetupActivity", "brateZoCompleteOperation: pair");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Both values must be non-empty. pairingPayload is stored and
                        // uploaded.
                        if (pairingPayload.isEmpty()) {
                            return;
                        }
                        if (lockCode.isEmpty()) {
                            return;
                        }

                        // The lock serial is stored in the session again from propertyCoordinate
                        // before the upload starts.
                        AppSession.instance.setPairingPayload(pairingPayload);
                        AppSession.instance.setLockSerial(propertyCoordinate.getLockSerial());
                        uploadPayload(pairingPayload);
                    }
                });
                break;
            // Reached after the post-activation step; it clears the flag so a later connect would
            // pair again, and passes the connected lock to the next screen.
            case disableLockout:
                lockActivated = false;
                Intent intent = new Intent(PropertyIdSetupActivity.this, BrateZoLockActivatedActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("bleDeviceLock", lock);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLocksUpdated(ArrayList<IglooLock> list) {
        super.onLocksUpdated(list);
        hideProgress();
        Log.e("PropertyIdSetupActivity", "brateZoFindLocks: ");
        if (list.size() == 0) {
            return;
        }
        if (!lockFound) {
            for (IglooLock bleDeviceLock : list) {
                if (bleDeviceLock.getName().equalsIgnoreCase(propertyCoordinate.getLockSerial())) {
                    lockFound = true;
                    if(handler != null){
                        // Passing null removes every pending callback, which cancels the search
                        // timeout.
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (bleDeviceLock.getPairedStatus()) {
                        showError("Error", getString(R.string.msg_lock_pair_error));
                    } else {
                        stopScanning("Activate");
                        lock = bleDeviceLock;

                        Log.e("PropertyIdSetupActivity", "brateZoFindLocks: connectToLock call");
                        // The "Activate" mode with empty saved data starts a fresh connection; the
                        // reconnect after activation instead passes an empty mode with the saved
                        // data.
                        connectToLock("Activate", "");
                    }
                } else {
                    Log.d("PropertyIdSetupActivity", "LockSerialNumber does not match");
                }
            }
        }
    }

    /**
     * Besides the alert, stops progress and scanning and resets lockFound so the next scan can
     * match again.
     */
    @Override
    protected void showError(final String title, final String message) {
        super.showError(title, message);
        hideProgress();
        stopScanning("Activate");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lockFound = false;
                AppUtils.showAlertWithTitle(PropertyIdSetupActivity.this, title, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending search timeout so it cannot fire against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
