/*
 * Lets the user retire a generic lock on a property and switch staff access on or off, through the
 * presenter. Results come back as events on the application event bus while the activity is
 * between onStart and onStop. Retiring first asks in a dialog whether the property is sold, then
 * shows progress and calls one of two presenter methods. A successful reply finishes the screen.
 * The staff-access switch starts from the disposition stored in the session and flips itself back
 * if the reply status is not 200. initProperty, called at the end of onCreate, sets the
 * application reference and the property id.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.event.ItemNode;
import app.event.ValueNode;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

import app.util.AppSession;
import app.util.AppUtils;

import app.dialogs.DoorProgressDialog;

import app.presenter.JalriLixPresenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * Simple Screen to manage your generic lock:
 */
public class GenericManageActivity extends BaseTabActivity {


    public static final String TAG = GenericManageActivity.class.getName();
    private JalriLixApplication application;
    private String propertyId;

    private Button unpairButton;
    private SwitchCompat staffAccessSwitch;
    /**
     * Mirrors the switch's last accepted state. The change listener compares against it to skip
     * checks that change nothing, and a failed reply flips it back.
     */
    private boolean staffAccessEnabled = false;

    private String propertyDisposition = "";

    /**
     * Built once, on the first tap of the unpair button; later taps show the same dialog again.
     */
    private AlertDialog.Builder alertBuilder = null;
    private AlertDialog alertDialog = null;

    DoorProgressDialog progressDialog5;

    private void showPropertySoldDialog() {
        Log.e(TAG, "dialogIsPropertySold: ");
        if( null == alertBuilder ) {
            alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(getString(R.string.app_name));
            alertBuilder.setMessage("You are going to retire this lock. Do you want to mark this property as SOLD?");
            alertBuilder.setPositiveButton("Yes, mark it SOLD", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A flag of 1 means sold and 0 means not sold; retireLock picks the presenter
                    // call by this flag.
                    retireLock(1);
                }
            });
            alertBuilder.setNegativeButton("No, it is NOT SOLD", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    retireLock(0);
                }
            });

            alertDialog = alertBuilder.create();
        }

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void initProperty() {
        application = (JalriLixApplication) getApplication();
        setupTabs(6, application.getEventBus(), false);

        if( getIntent().getExtras() != null && getIntent().getExtras().containsKey("propertyId") ) {
            this.propertyId = getIntent().getStringExtra("propertyId");
        }
    } // End of initProperty

    private void retireLock(int soldFlag) {
        Log.e(TAG, "retireLock: sold = " + soldFlag);
        // A null or empty property id only shows an alert, and no request is sent.
        if (TextUtils.isEmpty(this.propertyId)) {
            AppUtils.showAlert(this, "No Property ID.");
        }
        else {
            // This progress is closed by hideProgress in onGenericLockStatusResponse.
            this.showProgressDialog(this, "Retiring Lock ...");
            // Sold sends the flag with updateGenericLockStatusAt; not sold calls
            // updateGenericLockStatus with the id alone.
            if (soldFlag == 1) {
                JalriLixPresenter.getInstance().updateGenericLockStatusAt(propertyId, soldFlag);
            } else {
                JalriLixPresenter.getInstance().updateGenericLockStatus(propertyId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_manage);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lbl_manage_property);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        unpairButton = (Button) findViewById(R.id.btnUnpair);
        staffAccessSwitch = (SwitchCompat) findViewById(R.id.switchStaffAccess);

        // Only "PROPERTY_STAFF_ACCESS", in any letter case, turns staff access on. A missing,
        // empty or other value leaves it off.
        propertyDisposition = AppSession.sessionPrefs.getString("propertyDisposition");
        if(!TextUtils.isEmpty(propertyDisposition)
                && propertyDisposition.equalsIgnoreCase("PROPERTY_STAFF_ACCESS")) {
            staffAccessEnabled = true;
        } else {
            staffAccessEnabled = false;
        }

        // Set before the change listener is attached, so the initial state sends no request.
        staffAccessSwitch.setChecked(staffAccessEnabled);

        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPropertySoldDialog();
            }
        });

        staffAccessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Skips a change that matches the accepted state. For example, when a failed reply
                // flips staffAccessEnabled from true to false and unchecks the switch, b is false
                // and equals the field, so no second request goes out.
                if (b == staffAccessEnabled) {
                    return;
                }
                if (TextUtils.isEmpty(propertyId)) {
                    AppUtils.showAlert(GenericManageActivity.this, "No Property ID.");
                    // Undoing the toggle calls this listener again with !b, which equals the
                    // unchanged field, so that call returns at the first check.
                    compoundButton.setChecked(!b);
                    return;
                }
                // Updated before the server answers; onPropertyDispositionResponse reverses it if
                // the status is not 200.
                staffAccessEnabled = b;
                String disposition = staffAccessEnabled?"PROPERTY_STAFF_ACCESS":"PROPERTY_AVAILABLE";
                // A new dialog is made on each accepted toggle, and the response handler dismisses
                // whichever one is current.
                progressDialog5 = new DoorProgressDialog(GenericManageActivity.this);
                progressDialog5.setMessage(staffAccessEnabled?"Setting Staff Access...":"Setting Accessible...");
                progressDialog5.show();
                JalriLixPresenter.getInstance().updatePropertyDisposition(propertyId, disposition);
            }
        });
        this.initProperty();
    }

    @Subscribe
    public void onGenericLockStatusResponse (ItemNode itemNode) {
        Log.e(TAG, "onGenericLockStatusResponse: ");
        this.hideProgress();
        unpairButton.setClickable( true );
        if (itemNode.isSuccess()) {
            this.finish();
            Toast.makeText(this, "Finished unpairing this lock.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, itemNode.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onPropertyDispositionResponse(ValueNode valueNode) {
        Log.e(TAG, "onPropertyDispositionResponse: ");
        if (progressDialog5!=null) {
            progressDialog5.dismiss();
        }
        // Only status 200 counts as success, and its text comes from the value holder. On failure
        // the field and the switch are flipped back together, so the listener sees a match and
        // sends nothing.
        if (valueNode.getStatus() == 200) {
            Log.e(TAG, "onPropertyDispositionResponse: msg = " + valueNode.getValueHolder().getMessage());
            Toast.makeText(application, valueNode.getValueHolder().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "onPropertyDispositionResponse: error = " + valueNode.getMessage());
            staffAccessEnabled = !staffAccessEnabled;
            staffAccessSwitch.setChecked(staffAccessEnabled);
            Toast.makeText(application, valueNode.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // application is set in initProperty during onCreate, which runs before onStart.
        application.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
