/*
 * Settings tab screen where the user can change their password, phone a help line or open the
 * logout dialog. onCreate binds the views and click handlers. Submitting runs
 * validatePasswordForm, which compares the typed current password with the session's stored one,
 * and only then sends a PasswordChangeRequest through the presenter. The activity is on the
 * application's event bus from onStart to onStop, so onSignInResponse only sees results while the
 * screen is started. A help call that has to wait for the CALL_PHONE permission is finished in
 * onRequestPermissionsResult.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

import app.event.TextNode;

import app.presenter.JalriLixPresenter;

import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PasswordChangeRequest;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SettingActivity extends BaseTabActivity
{

    Button logoutButton,submitButton, helpButton;;
    //view components

    EditText currentPasswordField, newPasswordField, verifyPasswordField;
    LinearLayout settingsTab, propertiesTab3,jalriLixTab3,mapTab2;
    /**
     * Built by the help button and kept so onRequestPermissionsResult can place the same call once
     * CALL_PHONE is granted. It may still be null there, and that callback then builds a fresh
     * intent.
     */
    Intent callIntent;
    /**
     * Set in onCreate, which the lifecycle always runs before onStart and onStop, so the event-bus
     * register and unregister calls find it set.
     */
    JalriLixApplication application;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_SETTINGS_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupTabs(2, ((JalriLixApplication) getApplication()).getEventBus(), false);

        application = (JalriLixApplication) getApplication();

        currentPasswordField = (EditText) findViewById(R.id.edtCurrentPwd);
        newPasswordField = (EditText) findViewById(R.id.edtNewPwd);
        verifyPasswordField = (EditText) findViewById(R.id.edtVerifyNewPwd);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        helpButton = (Button) findViewById(R.id.btnHelp);
        logoutButton = (Button) findViewById(R.id.btnLogout);

        jalriLixTab3 = (LinearLayout) findViewById(R.id.tabJalriLix);
        propertiesTab3 = (LinearLayout) findViewById(R.id.tabProperties);
        mapTab2 = (LinearLayout) findViewById(R.id.tabMap);
        settingsTab = (LinearLayout) findViewById(R.id.tabSettings);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_SETTINGS_SCREEN_SUBMIT_BUTTON");
                submitPasswordChange();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_SETTINGS_SCREEN_HELP_BUTTON");

                // The intent is stored in the field before the permission check, so a call held up
                // by the permission dialog is placed later from request code 1 in
                // onRequestPermissionsResult.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission; starting
                // it without that permission throws a SecurityException, so the grant is checked
                // first.
                int call = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                if (call != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(callIntent);
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 is the one the help button uses, and every other code is ignored. An
        // empty grantResults array, which Android delivers when the request is interrupted, counts
        // as a denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent != null ? callIntent
                            : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
                } else {
                    Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
                }
                break;

            default:

                break;
        }

    }

    private void submitPasswordChange() {

        if (validatePasswordForm()) {

            try {

                PasswordChangeRequest passwordChangeRequest = new PasswordChangeRequest();
                // The old password sent is the session's stored value from getPassword(false), not
                // the field text; validation has already required the two to be equal. The new
                // password goes out as the raw field text.
                passwordChangeRequest.setPassword(AppSession.SessionPrefs.getPassword(false));
                AppUtils.toHex(AppUtils.sha1(newPasswordField.getText().toString()));
                passwordChangeRequest.setNewPassword(newPasswordField.getText().toString());

                // Nothing comes back from this call; the outcome is handled when a type-4 TextNode
                // reaches onSignInResponse.
                JalriLixPresenter.getInstance().updatePassword(passwordChangeRequest);

            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("SettingActivity", "UnsupportedEncodingException", e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log.e("SettingActivity", "NoSuchAlgorithmException", e);
            }
        }
    }

    /**
     * Only type-4 events are acted on. On success all three fields are emptied; on failure they
     * keep their text and the event's message is toasted.
     */
    @Subscribe
    public void onSignInResponse(TextNode event) {
        if (4 == event.getType()) {

            if (event.isSuccess()) {
                Toast.makeText(this, "Your password has been updated.", Toast.LENGTH_SHORT).show();
                currentPasswordField.setText("");
                newPasswordField.setText("");
                verifyPasswordField.setText("");
            }
            else
            {
                Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with the register call in onStart so each start adds exactly one subscription;
        // EventBus throws if the same subscriber is registered twice without unregistering.
        application.getEventBus().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        application.getEventBus().register(this);
    }


    /**
     * The checks run in a fixed order and stop at the first failure, so one field is flagged per
     * call, except a mismatch, which flags both new-password fields. Example: current matches the
     * stored value, new is "abc1" and verify is "abc2", so both get the mismatch error and false
     * is returned; with "abc1" in both, true is returned.
     */
    private boolean validatePasswordForm() {

        if (AppUtils.isBlank(currentPasswordField.getText().toString()) &&
                AppUtils.isBlank(newPasswordField.getText().toString()) &&
                AppUtils.isBlank(verifyPasswordField.getText().toString())) {
            currentPasswordField.setError("Please enter current password.");
            return false;
        } else if (AppUtils.isBlank(currentPasswordField.getText().toString())) {
            currentPasswordField.setError("Please enter current password.");
            return false;

        } else {
            try {
                AppUtils.toHex(AppUtils.sha1(currentPasswordField.getText().toString()));
                // Plain string equality with the session password from getPassword(false): no
                // trimming is done, so case and surrounding spaces must match exactly.
                if (!AppSession.SessionPrefs.getPassword(false).equals(currentPasswordField.getText().toString())) {
                    currentPasswordField.setError("The password entered is incorrect.");
                    return false;
                } else if (AppUtils.isBlank(newPasswordField.getText().toString())) {
                    newPasswordField.setError("Please enter new Password.");
                    return false;

                } else if (AppUtils.isBlank(verifyPasswordField.getText().toString())) {
                    verifyPasswordField.setError("Please re-enter new Password.");
                    return false;
                } else if (!newPasswordField.getText().toString().equals(verifyPasswordField.getText().toString())) {
                    newPasswordField.setError("The new password does not match.");
                    verifyPasswordField.setError("The new password does not match.");
                    return false;
                } else {
                    return true;
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // If either checked exception is thrown in the try block, false is returned below
                // without any field error being set.
                Log.e("SettingActivity", "UnsupportedEncodingException", e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log.e("SettingActivity", "NoSuchAlgorithmException", e);
            }

            return false;
        }
    }
}
