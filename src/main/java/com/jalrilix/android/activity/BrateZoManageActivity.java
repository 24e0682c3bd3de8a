/*
 * Manages a paired lock for one property: its three backup pins, auto relock, staff access and
 * unpairing. onCreate reads the property ID and lock from the intent, wires the views and requests
 * the stored pins. Replies arrive through event-bus handlers that are registered only between
 * onStart and onStop. Each changed pin goes to the lock through the inherited setters, then to the
 * server once notifyEvent reports it. The server's acknowledgement records the pin and calls
 * updatePins again, so pins go out one at a time in master, sales, trade order. Unpairing ends in
 * a dialog whose answer picks which retire request is sent.
 */
package com.jalrilix.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.event.ItemNode;
import app.event.JsonTextNode;
import app.event.ModelNode;
import app.event.ValueNode;

import app.dialogs.DoorProgressDialog;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

/***
 * This activity will be used to manage bratezo settings like:
 * 1. Pin codes
 * 2. Auto relock
 * 3. Staff access
 * 4. Unpairing the lock.
 */
public class BrateZoManageActivity  extends BaseTabActivity{

    JalriLixApplication app;
    private Button updatePinsButton;
    private EditText masterPinEdit;
    private EditText salesPinEdit;
    private EditText tradePinEdit;

    private SwitchCompat autoRelockSwitch;
    private SwitchCompat staffAccessSwitch;
    private Button unpairButton;
    /**
     * Mirrors the last staff-access state the switch accepted. The switch listener compares
     * against it to ignore programmatic setChecked calls, and a failed server reply flips it back.
     */
    private boolean staffAccess = false;
    /**
     * Read from session prefs in initViews. Only "PROPERTY_STAFF_ACCESS", in any letter case,
     * turns the staff switch on; an empty or other value leaves it off.
     */
    private String propertyDisposition = "";
    String propertyId;
    /**
     * The builder and the dialog it creates are made on the first retire prompt and reused, so
     * every later unpair shows the same dialog instance.
     */
    private AlertDialog.Builder dialogBuilder = null;
    private AlertDialog soldDialog = null;

    // Current Pin
    String masterPin = "";
    /**
     * Like masterPin, salesPin and tradePin hold the pins last confirmed by the server, not the
     * edit fields. They start empty, are filled by onBackupCodeResponse, and change only when
     * onUpdateBackupCodeType gets index 200.
     */
    String salesPin = "";
    String tradePin = "";

    /**
     * A pin counts as changed only when its field is non-empty and differs from the stored pin,
     * and the button is enabled if any pin counts. Example: with a stored master pin of "1234",
     * typing "1234" or clearing the field leaves it unchanged, while typing "5678" enables the
     * button.
     */
    private void updatePinsButtonState() {
        boolean masterPinChanged = TextUtils.isEmpty(masterPinEdit.getText()) ? false : masterPinEdit.getText().toString().equals(masterPin) ? false : true;
        boolean salesPinChanged = TextUtils.isEmpty(salesPinEdit.getText()) ? false : salesPinEdit.getText().toString().equals(salesPin) ? false : true;
        boolean tradePinChanged = TextUtils.isEmpty(tradePinEdit.getText()) ? false : tradePinEdit.getText().toString().equals(tradePin) ? false : true;
        boolean anyPinChanged = masterPinChanged || salesPinChanged || tradePinChanged;
        updatePinsButton.setEnabled(anyPinChanged);
    }

    /**
     * This method will create a popup window asking whether the property should be marked as SOLD
     * before the lock is retired.
     */
    private void showRetireDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.app_name));
            dialogBuilder.setMessage("You are going to retire this lock. Do you want to mark this property as SOLD?");
            dialogBuilder.setPositiveButton(
                    "Yes, mark it SOLD",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes passes sold = 1, which retireLock sends through
                            // updatePropertyLockStatusAt; No passes 0, which takes the
                            // updatePropertyLockStatus path.
                            retireLock(1);
                        }
                    });
            dialogBuilder.setNegativeButton("No, it is NOT SOLD",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retireLock(0);
                        }
                    });
            soldDialog = dialogBuilder.create();
        }
        // Neither taps outside nor the back key can dismiss the dialog, so one retire path always
        // runs.
        soldDialog.setCancelable(false);
        soldDialog.show();
    }

    /**
     * Reading the data passed from the previous activity.
     */
    private void readIntentExtras() {
        // app must be set here, because onStart runs after onCreate and registers with app's event
        // bus.
        app = (JalriLixApplication) getApplication();
        setupTabs(6, app.getEventBus(), true);

        // Missing extras leave propertyId null and do not assign lock.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getStringExtra("propertyId");
            }

            if (getIntent().getExtras().containsKey("bleDeviceLock")) {
                lock = getIntent().getParcelableExtra("bleDeviceLock");
            }

        }
    }

    /**
     * Initializing the views
     */
    private void initViews() {
        autoRelockSwitch = findViewById(R.id.ivSwitch);
        staffAccessSwitch = findViewById(R.id.switchStaffAccess);
        unpairButton = findViewById(R.id.btnUnpair);
        masterPinEdit = findViewById(R.id.edtNewMasterPin);
        salesPinEdit = findViewById(R.id.edtNewSalesPin);
        tradePinEdit = findViewById(R.id.edtNewTradePin);
        updatePinsButton = findViewById(R.id.btnUpdatePins);

        // Starts disabled; the text watchers below decide when it turns on.
        updatePinsButton.setEnabled(false);
        updatePinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the trimmed sales and trade text. Equal values, including both fields
                // empty, show an alert and send nothing; otherwise updatePins sends the first
                // changed pin.
                if (salesPinEdit.getText().toString().trim().equals(tradePinEdit.getText().toString().trim())) {
                    showAlert("Error", "Sales pin and trade pin must be different.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    updatePins();
                }

            }
        });

        // All three watchers only recompute the update button's state. This also covers the
        // setText calls made in onBackupCodeResponse.
        masterPinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePinsButtonState();
            }
        });

        salesPinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePinsButtonState();
            }
        });

        tradePinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePinsButtonState();
            }
        });

        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unpairLock();
            }
        });

        autoRelockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows a progress dialog, then hands the new state and its code to the inherited
                // setAutoRelock; the changeAutolock event reports the result. This file never sets
                // this switch from code, so only user toggles reach here.
                if(isChecked){
                    showProgressDialog(BrateZoManageActivity.this,"Setting Auto Relock ON...");
                    setAutoRelock(true,91);
                }else{
                    showProgressDialog(BrateZoManageActivity.this,"Setting Auto Relock OFF...");
                    setAutoRelock(false,92);
                }
            }
        });

        // The disposition is read before the staff listener is attached, so the setChecked call
        // below does not send a request.
        propertyDisposition = AppSession.SessionPrefs.getString("propertyDisposition");
        if(!TextUtils.isEmpty(propertyDisposition)) {

            staffAccess = propertyDisposition.equalsIgnoreCase("PROPERTY_STAFF_ACCESS");
        } else {
            staffAccess = false;
        }

        staffAccessSwitch.setChecked(staffAccess);

        staffAccessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A state equal to staffAccess means the change came from code, such as the revert
                // in onPropertyDispositionResponse. That revert flips staffAccess before calling
                // setChecked, so returning here stops it from sending another request.
                if (isChecked == staffAccess) {
                    return;
                }
                staffAccess = isChecked;
                String status = "PROPERTY_AVAILABLE";
                if(staffAccess) {
                    status = "PROPERTY_STAFF_ACCESS";
                }

                progressDialog = new DoorProgressDialog(BrateZoManageActivity.this);
                progressDialog.setMessage(staffAccess ?  "Setting Staff Access...": "Setting Accessible...");
                progressDialog.show();

                // Sends PROPERTY_STAFF_ACCESS when turned on and PROPERTY_AVAILABLE when turned
                // off; onPropertyDispositionResponse dismisses this dialog.
                JalriLixPresenter.getInstance().updatePropertyDisposition(propertyId, status);
            }
        });

        //get the backup access codes of the property
        JalriLixPresenter.getInstance().getBackupCodes(propertyId);
    }


    /**
     * This method retires the lock.
     */
    private void retireLock(int sold) {
        // An empty property ID shows an alert and sends nothing. A sold value of 1 calls
        // updatePropertyLockStatusAt with that flag, and any other value calls
        // updatePropertyLockStatus. The reply comes back in onPropertyBrateZoLockStatusResponse.
        if (!propertyId.isEmpty()) {
            showProgressDialog(this, "Retiring Lock ...");
            if(sold == 1) {
                JalriLixPresenter.getInstance().updatePropertyLockStatusAt(propertyId, sold);
            } else {
                JalriLixPresenter.getInstance().updatePropertyLockStatus(propertyId);
            }
        } else {
            AppUtils.showAlert(this, "No Property ID.");
        }
    }


    /**
     * Change the master pin of the igloo home, sending it to the lock
     */
    private void setMasterPin() {
        Log.d("BaseTabActivity", "---BrateZoManageActivity - setMasterPin---");
        //if the new pin exists
        if (!AppUtils.isBlank(masterPinEdit.getText().toString())) {
            // The inherited setMasterPin(String) is called before the lock check, and the dialog
            // is dismissed straight after when lock is null. The sales and trade setters below
            // instead skip their call when there is no lock.
            progressDialog = new DoorProgressDialog(this);

            progressDialog.setMessage("Setting New Master Pin...");
            progressDialog.show();
            setMasterPin(masterPinEdit.getText().toString());
            if (lock == null) {
                progressDialog.dismiss();
            }
        } else {
            //no pin inserted
            AppUtils.showAlert(this, "Please fill in the field before proceding.");
        }

    }

    /**
     * Sends at most one pin per call: the first changed one in master, sales, trade order.
     * onUpdateBackupCodeType calls it again after each acknowledgement. Example: with master and
     * trade edited, the first call sets master. After master is acknowledged, masterPin matches
     * its field and sales is unchanged, so trade goes next, and trade's acknowledgement ends the
     * chain. With nothing changed, the call does nothing.
     */
    private void updatePins() {
        if (!TextUtils.isEmpty(masterPinEdit.getText()) && !masterPinEdit.getText().toString().equals(masterPin)) {
            setMasterPin();
            return;
        }
        if (!TextUtils.isEmpty(salesPinEdit.getText()) && !salesPinEdit.getText().toString().equals(salesPin)) {
            setSalesPin();
            return;
        }
        if (!TextUtils.isEmpty(tradePinEdit.getText()) && !tradePinEdit.getText().toString().equals(tradePin)) {
            setTradePin();
        }
    }

    /**
     * Change the sales pin of the igloo home, sending it to the lock
     */
    private void setSalesPin() {
        Log.d("BaseTabActivity", "---BrateZoManageActivity - setSalesPin---");
        //if the new pin exists
        if (!AppUtils.isBlank(salesPinEdit.getText().toString())) {
            progressDialog = new DoorProgressDialog(this);

            progressDialog.setMessage("Setting New Sales Pin...");
            progressDialog.show();
            if (lock != null) {
                Log.e("BaseTabActivity", "setPin: ");
                // Passes both the new pin and the last confirmed sales pin to the inherited
                // setter.
                setSalesPin(salesPinEdit.getText().toString(), salesPin);
            } else {
                progressDialog.dismiss();
            }
        } else {
            //no pin inserted
            AppUtils.showAlert(this, "Please fill in the field before proceding.");
        }

    }


    /**
     * Change the trade pin of the igloo home, sending it to the lock
     */
    private void setTradePin() {
        Log.d("BaseTabActivity", "---BrateZoManageActivity - setTradePin---");
        //if the new pin exists
        if (!AppUtils.isBlank(tradePinEdit.getText().toString())) {
            progressDialog = new DoorProgressDialog(this);

            progressDialog.setMessage("Setting New Trade Pin...");
            progressDialog.show();
            if (lock != null) {
                Log.e("BaseTabActivity", "setPin: ");
                setTradePin(tradePinEdit.getText().toString(), tradePin);
            } else {
                progressDialog.dismiss();
            }
        } else {
            //no pin inserted
            AppUtils.showAlert(this, "Please fill in the field before proceding.");
        }

    }

    /***
     * This method will unpair the lock.
     */
    private void unpairLock() {
        // The dialog stays until notifyEvent or showError hides it.
        showProgressDialog(this, "Unpairing lock...");
        unpair();
    }


    @Override
    protected void notifyEvent(LockEvent event, String pairingPayload, String lockCode) {
        // Every event first hides the progress dialog. The pin cases then open a new one for the
        // server step.
        super.notifyEvent(event, pairingPayload, lockCode);
        hideProgress();
        switch (event) {
            case unPair:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unpair and auto relock stay unclickable until
                        // onPropertyBrateZoLockStatusResponse makes them clickable again.
                        unpairButton.setClickable(false);
                        autoRelockSwitch.setClickable(false);
                        showRetireDialog();
                    }
                });
                break;

            case changeAutolock:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showAlert(BrateZoManageActivity.this,"Auto Relock timer has been set.");
                    }
                });
                break;
            case masterPinAdded:
                // The server is updated only after the lock reports the pin, and the field text is
                // read again here. The "master", "sales" or "trade" label tells
                // onUpdateBackupCodeType which stored pin to overwrite.
                showProgressDialog(this, "Updating Master Pin...");
                // Now set the new pins on the server
                JalriLixPresenter.getInstance().updateBackupCodeType(propertyId, masterPinEdit.getText().toString(), "master");
                break;
            case setSalesPin:
                showProgressDialog(this, "Updating Sales Pin...");
                // Now set the new pins on the server
                JalriLixPresenter.getInstance().updateBackupCodeType(propertyId, salesPinEdit.getText().toString(), "sales");
                break;
            case setTradePin:
                showProgressDialog(this, "Updating Trade Pin...");
                // Now set the new pins on the server
                JalriLixPresenter.getInstance().updateBackupCodeType(propertyId, tradePinEdit.getText().toString(), "trade");
                break;
        }
    }

    @Override
    protected void showError(final String errorCode, final String errorMsg) {
        // Serves both lock errors and failed server replies from the handlers below. It hides the
        // progress dialog and shows the error code as the alert title.
        super.showError(errorCode, errorMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                AppUtils.showAlertWithTitle(BrateZoManageActivity.this, errorCode, errorMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key and the up button log the same analytics event, chosen by sign-in state.
        super.onBackPressed();
        if (AppSession.SessionPrefs.isSignedIn()) {
            Analytics.getInstance().logEvent("EVENT_TAP_IGLOO_HOME_MANAGE_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
        } else {
            Analytics.getInstance().logEvent("EVENT_TAP_IGLOO_HOME_MANAGE_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
        }
    }

    /**
     * On creating the activity this will be called
     * @param savedInstanceState the saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igloo_home_manage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        readIntentExtras();
        initViews();
    }

    /**
     * When the activity is destroyed the onDestroy method is called.
     */
    @Override
    protected void onDestroy() {
        Log.e("BaseTabActivity", "BrateZoManageActivity: onDestroy: ");
        // Runs on every destroy, whether the activity is left by back or up or cleared by the task
        // reset after a retire.
        super.onDestroy();
        //disconnect the device.
        disconnect("Manage");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (AppSession.SessionPrefs.isSignedIn()) {
                Analytics.getInstance().logEvent("EVENT_TAP_IGLOO_HOME_MANAGE_SCREEN_BACK_BUTTON_IS_SIGNED_IN");
            } else {
                Analytics.getInstance().logEvent("EVENT_TAP_IGLOO_HOME_MANAGE_SCREEN_BACK_BUTTON_NOT_SIGNED_IN");
            }

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onPropertyDispositionResponse(ValueNode valueNode) {
        Log.e("BaseTabActivity", "onPropertyDispositionResponse: ");
        // Reads the field once, so the null check and the dismiss act on the same reference.
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // Index 200 means success. Any other value flips staffAccess back and resets the switch,
        // and the listener ignores that reset because the states then match.
        if (valueNode.getIndex() == 200) {
            Log.e("BaseTabActivity", "onPropertyDispositionResponse: msg = "+valueNode.getValueHolder().getMessage() );
            Toast.makeText(app, valueNode.getValueHolder().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Log.e("BaseTabActivity", "onPropertyDispositionResponse: error = "+valueNode.getName() );
            staffAccess = !staffAccess;
            staffAccessSwitch.setChecked(staffAccess);
            Toast.makeText(app, valueNode.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onBackupCodeResponse(ModelNode propertyModelNode) {
        Log.e("BaseTabActivity", "onBackupCodeResponse:");
        // Null or empty codes become "". A missing pin therefore matches an empty field and never
        // counts as changed.
        if (propertyModelNode.getIndex() == 200) {

            // Store the returned pins locally.
            masterPin = TextUtils.isEmpty(propertyModelNode.getModel().getMasterCode()) ? "" : propertyModelNode.getModel().getMasterCode();
            salesPin = TextUtils.isEmpty(propertyModelNode.getModel().getSalesCode()) ? "" : propertyModelNode.getModel().getSalesCode();
            tradePin = TextUtils.isEmpty(propertyModelNode.getModel().getTradeCode()) ? "" : propertyModelNode.getModel().getTradeCode();

            // The stored pins are set before the fields, so the watchers fired by these calls find
            // each field equal to its pin and keep the update button disabled.
            masterPinEdit.setText(masterPin);
            salesPinEdit.setText(salesPin);
            tradePinEdit.setText(tradePin);
        } else {
            showError("Error", propertyModelNode.getName());
        }
    }


    /**
     * This method is called with the response of the lock status update.
     *
     * @param jsonTextNode the lock status response
     */
    @Subscribe
    public void onPropertyBrateZoLockStatusResponse(ItemNode jsonTextNode) {
        // Restores the controls disabled by the unPair event, whatever the result. On success it
        // clears the task stack and opens PropertyIDManageActivity; on failure it toasts the
        // node's name.
        hideProgress();
        unpairButton.setClickable(true);
        autoRelockSwitch.setClickable(true);
        if (jsonTextNode.isEnabled()) {
            Intent i = new Intent(this, PropertyIDManageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            //failed
            Toast.makeText(this, jsonTextNode.getName(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        Log.e("BaseTabActivity", "BrateZoManage: onResume: ");
        super.onResume();
    }

    /**
     * Register the activity to bus so it can listen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The @Subscribe handlers receive events only while the activity is registered, from here
        // until onStop.
        app.getEventBus().register(this);
    }

    /**
     * Unregister the activity from the bus.
     */
    @Override
    protected void onStop() {

        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Subscribe
    public void onUpdateBackupCodeType(JsonTextNode jsonTextNode) {
        Log.e("BaseTabActivity", "onUpdateBackupCodeType: " + jsonTextNode.isEnabled());
        hideProgress();
        // On success, the label picks the stored pin to overwrite with the field text, which
        // disables the button for that pin. Master and sales then call updatePins to send the next
        // changed pin, while trade is last and ends with an alert. A failure shows the error and
        // stops the chain, leaving later pins unsent.
        if (jsonTextNode.getIndex() == 200) {
            if (jsonTextNode.getLabel().equals("master")) {
                masterPin = masterPinEdit.getText().toString();
                updatePinsButtonState();
                Toast.makeText(app, "new master pin set.",
                        Toast.LENGTH_SHORT).show();
                updatePins();
            }
            if (jsonTextNode.getLabel().equals("sales")) {
                salesPin = salesPinEdit.getText().toString();
                updatePinsButtonState();
                Toast.makeText(app, "new sales pin set.",
                        Toast.LENGTH_SHORT).show();
                updatePins();
            }
            if (jsonTextNode.getLabel().equals("trade")) {
                tradePin = tradePinEdit.getText().toString();
                updatePinsButtonState();
                AppUtils.showAlert(this, "New pin has been set.");
            }
        } else {
            showError("Error", jsonTextNode.getName());
        }
    }
}
