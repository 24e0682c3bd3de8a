/*
 * Sends a hub serial number to be attached to a property and opens HubSmartHomeActivatedActivity
 * once the server accepts it. The property id comes from the launching intent; Activate checks the
 * field, shows progress and calls JalriLixPresenter.saveLock. Replies come back on the app event
 * bus, registered between onStart and onStop. onSaveLockResponse handles BareNode indexes 200 and
 * 201, and onLockCodeResponse handles a TypedNode with index 1 that carries a lock code. Both
 * success paths clear the task before opening the activated screen.
 */
package com.jalrilix.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.event.BareNode;
import app.event.TypedNode;

import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

import app.presenter.JalriLixPresenter;
import app.util.Logger2;

import org.greenrobot.eventbus.Subscribe;

public class SmartHomeSerialNoActivity extends BaseTabActivity {

    Button activateButton;
    EditText serialNoField;
    String propertyId;
    String lockCode;
    private JalriLixApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_serial_no);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        getSupportActionBar().setTitle("Activate Smart Home");
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);

        serialNoField = findViewById(R.id.edtSerialNo);
        activateButton = findViewById(R.id.btnActivate);
        // Read without a check, so a missing extra sends a null property id to saveLock.
        propertyId = getIntent().getStringExtra("propertyId");
        Log.e("BaseTabActivity", "onCreate: propertyid = " + propertyId );


        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a field holding just spaces is sent.
                if (TextUtils.isEmpty(serialNoField.getText())) {
                    serialNoField.setError("Serial number is empty.");
                } else {
                    showProgressDialog(SmartHomeSerialNoActivity.this, "Attaching hub to property...");
                    JsonObject jsonItem = new JsonObject();
                    jsonItem.addProperty("lockSerialNumber", serialNoField.getText().toString());
                    // The manufacturer is a fixed value; only the serial number comes from the
                    // user.
                    jsonItem.addProperty("lockManufacturer", "ezlo");

                    Logger2.log("BaseTabActivity", "SmartHomeSerialNoActivity: Activate ButtonClick.");
                    // The outcome arrives later as a BareNode event handled by onSaveLockResponse.
                    JalriLixPresenter.instance.saveLock(propertyId, jsonItem);
                }
            }
        });

    }

    @Subscribe
    @SuppressLint("LongLogTag")
    public void onLockCodeResponse(TypedNode lockCodeEvent) {
        Log.e("BaseTabActivity", "onLockCodeResponse: lockCodeEvent.isSuccess() = " + lockCodeEvent.isEnabled() );
        hideProgress();
        if (1 == lockCodeEvent.getIndex()) {
            if (lockCodeEvent.isEnabled()) {
                lockCode = lockCodeEvent.getTyped().getCode();
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), HubSmartHomeActivatedActivity.class);
                // The original extras are forwarded, along with the property id, the inherited
                // lock field and the received code.
                intent.putExtras(getIntent());
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("bleDeviceLock", lock);
                intent.putExtra("lockCode", lockCode);

                // Clearing the task means back does not return to the setup screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Shows the event name as the error text; the click only closes the alert.
                showAlert("Error", lockCodeEvent.getName(), (dialogInterface, i) -> {
                    ignoreDialogClick(dialogInterface, i);
                });

            }
        }

    }

    /**
     * No-op listener; the alert closes on its own when tapped.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onSaveLockResponse(BareNode lockResponse) {
        Log.e("BaseTabActivity", "onSaveLockResponse: " );
        if (200 == lockResponse.getIndex()) {
            if (lockResponse.isEnabled()) {

                if (lockResponse.getExtra("error").toString().equalsIgnoreCase("true")) {
                    hideProgress();
                    Log.e("BaseTabActivity", "onSaveLockResponse: " );
                    showAlert("Error", lockResponse.getName(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    Log.e("BaseTabActivity", "onSaveLockResponse: else" );
                    hideProgress();
                    showAlert("Keyhaven", lockResponse.getName(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Logger2.log("BaseTabActivity", "getLockCode: function call " + propertyId);
                            // Unlike onLockCodeResponse, this path forwards no lockCode.
                            Intent intent = new Intent(getApplicationContext(), HubSmartHomeActivatedActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("propertyId", propertyId);
                            intent.putExtra("bleDeviceLock", lock);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            } else {
                hideProgress();
            }
        } else if (201 == lockResponse.getIndex()) {

            hideProgress();
            showAlert("Error", lockResponse.getName(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register here and unregister in onStop, so both handlers receive replies only while the
        // screen is started.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }
}
