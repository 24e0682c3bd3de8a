/*
 * Shows the access code fetched for a property after a lock is activated, and sends the user back
 * to property management or to a help call. onCreate reads the property id and an optional
 * parceled lock from the intent, binds the buttons and asks the presenter for a lock code. The
 * answer arrives later as a TypedNode event on the application event bus, which this activity
 * receives only between onStart and onStop. The refresh menu item repeats the same request, and
 * the help button checks the CALL_PHONE runtime permission before dialing.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.event.TypedNode;
import app.presenter.JalriLixPresenter;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.UnlockResponse;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handles Igloo Activated screen.
 * */
public class BrateZoLockActivatedActivity extends BaseTabActivity  {
    JalriLixApplication app;
    private String propertyId;
    private TextView accessCodeView;
    private Button doneButton,helpButton,manageButton;
    private String accessCode;
    public final String tag = "BrateZoLockActivatedActivity";
    /**
     * Kept as a field so the permission callback can start the same call once the user grants
     * CALL_PHONE.
     */
    Intent callIntent;
    // request code for call permission
    private final int callPermissionRequestCode = 467;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igloo_home_lock_activated);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        app = (JalriLixApplication) getApplication();

        // Must run before requestLockCode, which sends propertyId; if the intent has no
        // "propertyId" extra, the request goes out with null.
        readIntentExtras();

        bindViews();

        requestLockCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnect("");
    }

    private void requestLockCode() {
        // The presenter is handed an empty response object, and nothing is read back from it here;
        // the result comes in through onLockCodeResponse instead.
        UnlockResponse lockResponse = new UnlockResponse();
        JalriLixPresenter.getInstance().getLockCode(propertyId, lockResponse);
    }

    private void bindViews() {
        accessCodeView = findViewById(R.id.tvAccessCode);
        doneButton = findViewById(R.id.btnDone);
        helpButton = findViewById(R.id.btnHelp);
        manageButton = findViewById(R.id.btnManage);

        doneButton.setOnClickListener(this::onDoneClicked);
        manageButton.setOnClickListener(this::onManageClicked);
        helpButton.setOnClickListener(this::makeHelpCall);
    }

    private void openPropertyManage() {
        Intent intent=new Intent(this, PropertyIDManageActivity.class);
        // Clearing the task removes this screen and everything beneath it, so Back from property
        // management does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void onManageClicked(View view) {
        openPropertyManage();
    }

    private void makeHelpCall(View view) {
        callIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly, which is why CALL_PHONE is checked first; without
        // the permission, the intent waits in callIntent and is started from
        // onRequestPermissionsResult.
        callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(BrateZoLockActivatedActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
        else
            startActivity(callIntent);
    }

    private void onDoneClicked(View view) {
        openPropertyManage();
    }

    private void readIntentExtras() {
        // set tab menu
        setupTabs(5, app.getEventBus(), false);

        if(getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getStringExtra("propertyId");
            }
            if (getIntent().getExtras().containsKey("bleDeviceLock")){
                // Stored in the lock field inherited from the base class; the extra is read only
                // when its key is present, so otherwise lock keeps its previous value.
                lock = (co.bratezo.ble.lock.IglooLock) getIntent().getParcelableExtra("bleDeviceLock");
            }
        }
    }

    /**
     * On success Done is enabled even when the code is empty, and the text view then keeps
     * whatever it showed before; on failure both are reset, so an old code does not stay on
     * screen.
     */
    private void showAccessCode(boolean success) {
        if(success) {
            if(!accessCode.isEmpty()) {
                accessCodeView.setText(accessCode);
            }
            doneButton.setEnabled(true);
        }else
        {
            doneButton.setEnabled(false);
            accessCodeView.setText("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == callPermissionRequestCode) {
        // Only the first result is checked because exactly one permission is requested; if
        // callIntent is null, a fresh call intent to the help number is built.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            else Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration is tied to onStart and onStop, lock-code responses that arrive
        // while the activity is stopped are not delivered here.
        app.getEventBus().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Subscribe
    public void onLockCodeResponse(TypedNode response) {
        hideProgress();
        // Request type 1 marks lock-code responses; other TypedNode events only hide the progress.
        if (1 == response.getRequestType()) {
            if (response.isSuccess()) {
                accessCode = response.getTyped().getCode();  // igloo code

                showAccessCode(true);
            } else
                showAccessCode(false);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    protected void notifyEvent(LockEvent event, String pairingPayload, String lockCode) {
        super.notifyEvent(event, pairingPayload, lockCode);
        switch (event){
            case unlock:
                 runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        hideProgress();
                        AppUtils.showAlert(BrateZoLockActivatedActivity.this, "Unlock successfully.");
                    }
                });
         break;
        }
    }
    @Override
    protected void showError(String title, String message) {
        // The base class handles the error first, then the title and message are shown as an alert
        // posted to the UI thread.
        super.showError(title, message);
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showAlertWithTitle(BrateZoLockActivatedActivity.this, title, message);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            // Home just finishes, while refresh sends the lock-code request again.
            finish();
            return true;
        } else if(item.getItemId() == R.id.action_refresh){
            requestLockCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
