/*
 * Sign-in screen for the visitor, contractor and employee roles, chosen by the launching intent's
 * "role" extra. onCreate ends any existing session, shows the visitor or staff button group, sets
 * the title or finishes for other roles, wires the buttons, and signs in at once when a stored
 * password is available. The sign-in button runs validateCredentials and then signIn, which shows
 * a progress dialog and sends a VisitorSignin or EmployeeSignin through the presenter. Replies
 * arrive as TextNode events on the application's event bus, subscribed from onStart to onStop.
 * Types 1 and 2 lead on to VerifyPropertyIDActivity, type 3 reports the forgot-password request,
 * and failures are shown in an alert.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

import app.dialogs.DoorProgressDialog;

import app.event.TextNode;

import app.presenter.JalriLixPresenter;

import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AccountCredentials;
import com.jalrilix.android.api.model.EmployeeSignin;
import com.jalrilix.android.api.model.VisitorSignin;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SignInActivity extends AppCompatActivity {

    Button signInButton,helpButton,liveHelpButton;
    ImageView logoImage;
    /**
     * role comes from the "role" extra and selects the layout, title, request type and
     * temporary-password call. flow is passed on unchanged as the "flow" extra to
     * VerifyPropertyIDActivity.
     */
    String role,flow;
    EditText emailField, passwordField;
    LinearLayout staffButtons, visitorButtons;
    /**
     * Built by callHelpNumber and kept so the permission callback can place the same call after
     * CALL_PHONE is granted.
     */
    Intent callIntent;
    JalriLixApplication application;
    /**
     * A constant variable, so it can serve as a case label in onRequestPermissionsResult.
     */
    private final int callPermissionRequestCode = 467;
    /**
     * A new dialog is created by each signIn call and dismissed in onSignInResponse. It is null
     * until the first attempt, which the null check there allows for.
     */
    DoorProgressDialog progressDialog;

    TextView forgotPasswordText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        // Any existing session is cleared when the screen opens, before the new role is saved by
        // setRole below.
        if (AppSession.SessionPrefs.hasSession()) {
            AppSession.SessionPrefs.clearSession();
        }
        application = (JalriLixApplication) getApplication();

        role = getIntent().getStringExtra("role");
        flow = getIntent().getStringExtra("flow");

        signInButton = (Button) findViewById(R.id.btnSignIn);

        signInButton.setText("Sign In");

        helpButton = (Button) findViewById(R.id.btnHelp);

        emailField = (EditText) findViewById(R.id.edtEmail);
        passwordField = (EditText) findViewById(R.id.edtPassword);

        logoImage = (ImageView) findViewById(R.id.imgIcon);

        staffButtons = (LinearLayout) findViewById(R.id.lnr_staff_buttons);
        visitorButtons = (LinearLayout) findViewById(R.id.lnr_visitor_buttons);

        forgotPasswordText = (TextView) findViewById(R.id.txtForgotPass);

        liveHelpButton = (Button) findViewById(R.id.btn_live_help);

        // Visitors get the visitor button group, while contractors and every other role get the
        // staff group. All three branches show the forgot-password link.
        if ("Visitor".equalsIgnoreCase(role)) {
            staffButtons.setVisibility(View.GONE);
            visitorButtons.setVisibility(View.VISIBLE);

            forgotPasswordText.setVisibility(View.VISIBLE);
        } else if ("contractor".equalsIgnoreCase(role)) {
            staffButtons.setVisibility(View.VISIBLE);
            visitorButtons.setVisibility(View.GONE);

            forgotPasswordText.setVisibility(View.VISIBLE);
        } else {
            staffButtons.setVisibility(View.VISIBLE);
            visitorButtons.setVisibility(View.GONE);

            forgotPasswordText.setVisibility(View.VISIBLE);
        }

        // The role is saved before it is checked, so even a role that makes the screen finish
        // below is stored in the session.
        AppSession.SessionPrefs.setRole(role);

        // Relies on the "role" extra being present. Any role other than these three calls
        // finish(); that only schedules the close, so the rest of onCreate still runs.
        if (role.equalsIgnoreCase("visitor") || role.equalsIgnoreCase("contractor")) {
            getSupportActionBar().setTitle(role + " Sign In");
        } else if (role.equalsIgnoreCase("employee")) {
            getSupportActionBar().setTitle("Staff Sign In");
        } else {
            finish();
        }

        // The form path passes an empty vCode, which makes signIn read the username and password
        // fields.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCredentials()) {
                    signIn("");
                }
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPassword();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHelpNumber();
            }
        });

        // Runs the same call flow as the help button.
        liveHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHelpNumber();
            }
        });

        // When a stored password is available, sign-in starts straight away with it as vCode,
        // skipping the form and validateCredentials. The result is handled by onSignInResponse
        // like a manual attempt.
        if (!AppSession.SessionPrefs.getPassword(true).isEmpty()) {
            signIn(AppSession.SessionPrefs.getPassword(true));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes to the front, any pending data held in the session is
        // discarded.
        if (AppSession.SessionPrefs.getPendingData() != null) {
            AppSession.SessionPrefs.setPendingData(null);
        }
    }

    /**
     * The customer id comes from the event's text, whereas the type-1 path in onSignInResponse
     * reads it from the session.
     */
    private void openVerifyPropertyId(TextNode event) {

        Intent i = new Intent(SignInActivity.this, VerifyPropertyIDActivity.class);
        i.putExtra("customerId", event.getText());
        i.putExtra("flow", flow);
        startActivity(i);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    // A non-empty vCode signs in again with the stored username instead of the form fields.
    private void signIn(String vCode) {

        // Shown before the role is checked and dismissed only in onSignInResponse.
        progressDialog = new DoorProgressDialog(SignInActivity.this);
        progressDialog.setMessage("Signing In ...");
        progressDialog.show();

        if ("Visitor".equalsIgnoreCase(role) || "contractor".equalsIgnoreCase(role)) {
            Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_SIGN_IN_BUTTON");
            VisitorSignin visitorSignin = new VisitorSignin();

            // The stored-credential path sets only the email and password; the system, device and
            // app fields filled on the form path are left unset.
            if (!vCode.isEmpty()) {
                visitorSignin.setEmail(AppSession.SessionPrefs.getUsername(true));
                visitorSignin.setPassword(vCode);
                JalriLixPresenter.getInstance().signInVisitor(visitorSignin);
            }
            else {
                // The hash is only a gate. The request is sent only when hashPassword returns
                // non-null, and the trimmed password text itself is what goes into the request.
                if (hashPassword(passwordField.getText().toString().trim()) != null) {
                    visitorSignin.setEmail(emailField.getText().toString().trim());
                    visitorSignin.setPassword(passwordField.getText().toString().trim());

                    visitorSignin.setSystemName("android");

                    // The SDK level as a decimal string, for example API level 33 gives "33".
                    String osVersion = "" + Build.VERSION.SDK_INT;
                    String deviceOSVersion = (!TextUtils.isEmpty(osVersion)) ? osVersion : "Unknown";
                    visitorSignin.setSystemVersion(deviceOSVersion);

                    String manufacturer = Build.BRAND;
                    String model = Build.MODEL;
                    String deviceDetail = "Unknown";
                    // Reported as "brand: model", or "Unknown" when either value is empty.
                    if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)) {
                        deviceDetail = manufacturer + ": " + model;
                    }

                    visitorSignin.setDeviceModel(deviceDetail);

                    String DeviceID = JalriLixApplication.getInstance().getMediaDrmUniqueId();

                    // TextUtils.isEmpty is true for null as well as "", so a missing MediaDrm id
                    // is sent as "Unknown".
                    String deviceIMEI = TextUtils.isEmpty(DeviceID) ? "Unknown" : DeviceID;

                    visitorSignin.setDeviceToken(deviceIMEI);

                    String appVersionName = "2.7.8";
                    String version = TextUtils.isEmpty(appVersionName) ? "Unknown" : appVersionName;

                    visitorSignin.setAppVersion(version);

                    JalriLixPresenter.getInstance().signInVisitor(visitorSignin);
                }
            }

        } else if ("employee".equalsIgnoreCase(role)) {
            // Built the same way as the visitor request, except that the identifier goes into
            // username rather than email and the employee sign-in call is used. A role matching
            // neither branch sends no request.
            EmployeeSignin employeeSignin = new EmployeeSignin();


            if (!vCode.isEmpty()) {
                employeeSignin.setUsername(AppSession.SessionPrefs.getUsername(true));
                employeeSignin.setPassword(vCode);
                JalriLixPresenter.getInstance().signInEmployee(employeeSignin);
            }
            else {
                if (hashPassword(passwordField.getText().toString().trim()) != null) {
                    employeeSignin.setUsername(emailField.getText().toString().trim());
                    employeeSignin.setPassword(passwordField.getText().toString().trim());

                    employeeSignin.setSystemName("android");
                    String osVersion = "" + Build.VERSION.SDK_INT;
                    String deviceOSVersion = (!TextUtils.isEmpty(osVersion)) ? osVersion : "Unknown";
                    employeeSignin.setSystemVersion(deviceOSVersion);

                    String manufacturer = Build.BRAND;
                    String model = Build.MODEL;
                    String deviceDetail = "Unknown";
                    if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)) {
                        deviceDetail = manufacturer + ": " + model;
                    }
                    employeeSignin.setDeviceModel(deviceDetail);

                    String DeviceID = JalriLixApplication.getInstance().getMediaDrmUniqueId();

                    String deviceIMEI = TextUtils.isEmpty(DeviceID) ? "Unknown" : DeviceID;

                    employeeSignin.setDeviceToken(deviceIMEI);

                    String appVersionName = "2.7.8";
                    String version = TextUtils.isEmpty(appVersionName) ? "Unknown" : appVersionName;

                    employeeSignin.setAppVersion(version);

                    JalriLixPresenter.getInstance().signInEmployee(employeeSignin);
                }
            }
        }
    }

    private boolean validateCredentials() {

        // When both fields are blank only the username is flagged. Otherwise both checks run, so
        // each blank field gets its own error. For example, username "user1" with an empty
        // password flags just the password and returns false.
        if (AppUtils.isBlank(emailField.getText().toString()) && AppUtils.isBlank(passwordField.getText().toString())) {
            emailField.setError("Username is missing.");
            return false;
        }
        boolean usernameValid = true;
        if (AppUtils.isBlank(emailField.getText().toString())) {
            emailField.setError("Username is missing.");
            usernameValid = false;
        }

        boolean passwordValid = true;

        if (AppUtils.isBlank(passwordField.getText().toString())) {
            passwordField.setError("Password is missing.");
            passwordValid = false;
        }

        return usernameValid && passwordValid;
    }

    /**
     * Used by the forgot-password flow, which needs only the username.
     */
    private boolean validateUsername() {
        boolean usernameValid = true;
        if (AppUtils.isBlank(emailField.getText().toString())) {
            emailField.setError("Username is missing.");
            usernameValid = false;
        }

        return usernameValid;
    }

    @Subscribe
    public void onSignInResponse(TextNode event) {

        Log.e("SignInActivity", "onSignInResponse: " + "customerid = "+event.getText() );
        try {
            // The dialog is dismissed for every TextNode event, including types not handled below.
            // Any exception from dismiss is swallowed so the event is still processed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }catch (Exception ignored){}

        // Type 2 takes the customer id from the event text. On failure, types 1, 2 and 3 all show
        // the event's message in an alert.
        if (2 == event.getType()) {
            if (event.isSuccess()) {
                openVerifyPropertyId(event);
            } else {
                showMessageDialog(getString(R.string.app_name), event.getMessage(), null);
            }
        } else if (1 == event.getType()) {
            // On success, NEW_TASK together with CLEAR_TASK makes VerifyPropertyIDActivity the
            // root of a fresh task, so the sign-in screen is not left behind it on the back stack.
            if (event.isSuccess()) {
                Intent i = new Intent(SignInActivity.this, VerifyPropertyIDActivity.class);
                i.putExtra("customerId", AppSession.SessionPrefs.getCustomerId());
                i.putExtra("flow", flow);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else {
                showMessageDialog(getString(R.string.app_name), event.getMessage(), null);
            }
        } else if (3 == event.getType()) {
            // Type 3 is the outcome of the temporary-password request sent by onForgotPassword.
            if (event.isSuccess()) {
                showMessageDialog(getString(R.string.app_name), "Your temporary password has been sent.", null);
            } else {
                showMessageDialog(getString(R.string.app_name), event.getMessage(), null);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow logs the same event as the back key and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With a null listener, Okay just closes the dialog. Taps outside it are ignored, but the
     * dialog stays cancelable, so the back key still dismisses it.
     */
    protected void showMessageDialog(String title, String message, DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        dlgAlert.setPositiveButton("Okay", okClickListener);
        final Dialog dialog = dlgAlert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    private void onForgotPassword() {
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_FORGOT_PASSWORD_BUTTON");


        // Employees use the staff temporary-password call and every other role uses the general
        // one. Both send only the trimmed username.
        if (validateUsername()) {
            if (role.equalsIgnoreCase("employee")) {
                AccountCredentials accountCredentials = new AccountCredentials();
                accountCredentials.setUsername(emailField.getText().toString().trim());
                JalriLixPresenter.getInstance().setStaffTempPassword(accountCredentials);
            } else {
                AccountCredentials accountCredentials = new AccountCredentials();
                accountCredentials.setUsername(emailField.getText().toString().trim());
                JalriLixPresenter.getInstance().setTempPassword(accountCredentials);
            }
        }
    }

    private void callHelpNumber() {
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_HELP_BUTTON");

        // The intent is stored before the permission check so that onRequestPermissionsResult can
        // start it after a grant.
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
        int call = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        if (call != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SignInActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
        } else
            startActivity(callIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the code set by callHelpNumber is handled. An empty grantResults array, which
        // Android delivers when the request is interrupted, counts as a denial.
        switch (requestCode) {
            case callPermissionRequestCode:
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

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with the register call in onStart; EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        application.getEventBus().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        application.getEventBus().register(this);
    }

    /**
     * Returns AppUtils.toHex applied to AppUtils.sha1 of the input. If either checked exception is
     * thrown it logs the error and returns null, which signIn treats as a reason not to send the
     * request.
     */
    private String hashPassword(String password) {

        try {
            return AppUtils.toHex(AppUtils.sha1(password));
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e("SignInActivity", "UnsupportedEncodingException", e);
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("SignInActivity", "NoSuchAlgorithmException", e);
        }

        return null;
    }
}
