/*
 * Collects an email and a phone number, checks them on the device, asks the server whether the
 * email is free, then requests a two-factor secret and opens the OTP screen. A tap on submit runs
 * validateInputs and sends the email check. Its result arrives as an EntityNode with request type
 * 1 in onCheckEmailResponse, which may start the two-factor request. That result arrives as a
 * CompositeNode with request type 4 in getTwoFAResponse, which calls openOtpScreen. Both results
 * come over the application event bus, which this screen joins only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.EmailCheck;
import com.jalrilix.android.api.model.PropertyCoordinate;

import app.dialogs.DoorProgressDialog;
import app.event.CompositeNode;
import app.event.EntityNode;
import org.greenrobot.eventbus.Subscribe;
import mask.PhoneMaskFormatter;
import mask.PhoneMaskWatcher;
import app.presenter.JalriLixPresenter;
import app.presenter.TwoFactorPresenter;
import app.twofa.TwoFA;
import app.util.AppSession;

import static app.util.AppUtils.isBlank;

/**
 * Description: Verification Of user enter Email id for the property
 */
public class TwoStepSignUpActivity extends BaseTabActivity {
    /**
     * Property id, coordinate, flow and contact status come from saved state or the launching
     * intent, and openOtpScreen forwards them unchanged.
     */
    String propertyId;
    PropertyCoordinate propertyCoordinate;
    String flow;
    LinearLayout tabJalriLix;
    LinearLayout tabProperties;
    Button helpButton;
    /**
     * Built on each help tap and kept so the permission callback can place the same call after the
     * user grants access.
     */
    Intent callIntent;
    int minAge = 18;
    /**
     * Shown while the two-factor request is pending and dismissed in getTwoFAResponse; each new
     * request replaces it.
     */
    DoorProgressDialog progressDialog11;
    JalriLixApplication app;
    /**
     * The same formatter drives the PhoneMaskWatcher on the phone field, and validateInputs uses
     * it to get the unmasked text.
     */
    private PhoneMaskFormatter phoneFormatter;
    String visitorContactStatus;
    EditText mobileEditText;
    EditText emailEditText;
    Button submitButton;

    /**
     * Passes everything the OTP screen needs and finishes this screen, so going back from the OTP
     * screen does not return here.
     */
    private void openOtpScreen(TwoFA result) {

        Intent i = new Intent(this, TwoStepOtpActivity.class);
        // The original extras are copied first, so the putExtra calls below replace any keys with
        // the same name.
        i.putExtras(getIntent());
        i.putExtra("propertyCoordinate", propertyCoordinate);
        i.putExtra("propertyId", propertyId);
        i.putExtra("flow", flow);
        i.putExtra("secret", result.getSecret());
        i.putExtra("visitorContactStatus", visitorContactStatus);
        // Sends the field text, not the unmasked value that validateInputs checked.
        i.putExtra("mobilenumber", mobileEditText.getText().toString());
        i.putExtra("email", emailEditText.getText().toString());
        startActivity(i);
        finish();
        //Open next screen and destroy current screen

        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * Checks the rules in order and stops at the first one that fails, setting an error on one
     * field only: both fields empty, email empty, email pattern, phone empty, then phone too
     * short.
     */
    private boolean validateInputs() {
        boolean inputOk = true;
        String mobileNumber = mobileEditText.getText().toString();

        // Phone rules use this unmasked text; for example, if it has 7 characters because the
        // number is only partly typed, the length check below fails.
        String phoneNumber = phoneFormatter.format(mobileNumber).getRawText();

        // When both fields are empty, only the email field shows the error.
        if (isBlank(phoneNumber) && isBlank(emailEditText.getText().toString())) {
            emailEditText.setError("Email address is mandatory");
            inputOk = false;
            return inputOk;
        }

        //Email address
        if (isBlank(emailEditText.getText().toString())) {
            emailEditText.setError("Email address is mandatory");
            inputOk = false;
            return inputOk;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
            emailEditText.setError("Enter valid email");
            inputOk = false;
            return inputOk;
        } else if (isBlank(phoneNumber)) {
            mobileEditText.setError("Phone Number is mandatory.");
            inputOk = false;
            return inputOk;
        } else if (phoneNumber.length() < 10) {
            mobileEditText.setError("Please enter valid phone number.");
            inputOk = false;
            return inputOk;
        }
        return inputOk;
    }

    /**
     * The bus is shared, so request types other than 4 are ignored. On success the session user
     * type is set to visitor before the OTP screen opens. On failure the server message is shown
     * as a toast.
     */
    @Subscribe
    public void getTwoFAResponse(CompositeNode event) {

        if (4 == event.getRequestType()) {

            // Any exception from dismissing is swallowed so the result is still handled.
            try {
                if (progressDialog11 != null) {
                    progressDialog11.dismiss();
                }
            } catch (Exception ignore) {
            }

            if (event.isSuccess()) {

                AppSession.SessionPrefs.setUserType("visitor");
                openOtpScreen(event.getHandler());
            } else {
                Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TWO_STEP_SIGNUP_SCREEN_BACK_BUTTON");
    }

    /**
     * Handles only request type 1. A success with a blank user id starts the two-factor request
     * and shows the progress dialog. A success with a non-blank user id changes nothing on screen.
     */
    @Subscribe
    public void onCheckEmailResponse(EntityNode event) {
        if (1 == event.getRequestType()) {
            if (event.isSuccess()) {
                if (isBlank(event.getEntity().getUserId())) {
                    TwoFA twoFA = new TwoFA();
                    twoFA.setEmail(emailEditText.getText().toString());
                    twoFA.setPhone(mobileEditText.getText().toString());
                    TwoFactorPresenter.getInstance().getTwoFa(twoFA);
                    progressDialog11 = new DoorProgressDialog(this);
                    progressDialog11.setMessage("Please wait ...");
                    progressDialog11.show();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                // Only a message containing this exact text is shown as a general error; every
                // other failure is shown as an email already in use.
                if (event.getMessage().contains("Something went wrong.")) {
                    alertDialog.setMessage("Something went wrong.");
                } else {
                    alertDialog.setMessage("Email is already in use.");
                }
                alertDialog.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Builds the toolbar and tabs, attaches the phone mask, restores the forwarded context, and
     * wires the submit and help buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_stap_verification_sign_up);

        setupToolbar();

        getSupportActionBar().setTitle("Phone Verification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        tabJalriLix = (LinearLayout) findViewById(R.id.tabJalriLix);
        tabProperties = (LinearLayout) findViewById(R.id.tabProperties);

        // The mask has 10 placeholders, which matches the minimum length of 10 in validateInputs.
        phoneFormatter = new PhoneMaskFormatter("###-###-####");

        mobileEditText = (EditText) findViewById(R.id.edtMobile);
        emailEditText = (EditText) findViewById(R.id.edtEmail);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        helpButton = (Button) findViewById(R.id.btnHelp);
        // If attaching the watcher throws, the stack trace is printed and the field stays
        // unmasked.
        try {
            mobileEditText.addTextChangedListener(new PhoneMaskWatcher(phoneFormatter, mobileEditText));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Saved state takes priority over the intent. Keys are present only when
        // onSaveInstanceState wrote them, so any missing key leaves its field null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            }
            if (savedInstanceState.containsKey("propertyId")) {
                propertyId = savedInstanceState.getString("propertyId");
            }
            if (savedInstanceState.containsKey("flow")) {
                flow = savedInstanceState.getString("flow");
            }
            if (savedInstanceState.containsKey("visitorContactStatus")) {
                visitorContactStatus = savedInstanceState.getString("visitorContactStatus");

            }
        } else {
            // On a fresh start the launching intent must carry extras.
            Bundle extras = getIntent().getExtras();
            propertyId = extras.getString("propertyId");
            propertyCoordinate = (PropertyCoordinate) extras.getSerializable("propertyCoordinate");
            flow = extras.getString("flow");
            visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email and phone are stored in the session as soon as the check is sent,
                // before the server answers.
                if (validateInputs()) {
                    EmailCheck checkEmail = new EmailCheck();
                    checkEmail.setEmail(emailEditText.getText().toString());
                    JalriLixPresenter.getInstance().checkEmail(checkEmail);
                    AppSession.SessionPrefs.setEmail(emailEditText.getText().toString());
                    AppSession.SessionPrefs.setPhoneNumber(mobileEditText.getText().toString());
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE permission, the permission is requested with code 1 and
                // onRequestPermissionsResult places the call later.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(TwoStepSignUpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                else
                    startActivity(callIntent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow logs the same event as the back button, then closes the screen.
        if (item.getItemId() == android.R.id.home) {
            Analytics.getInstance().logEvent("EVENT_TWO_STEP_SIGNUP_SCREEN_BACK_BUTTON");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // callIntent is not saved with the instance state, so after recreation it is
                    // rebuilt from the help number.
                    if (callIntent == null) {
                        callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                    }
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
                }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-blank or non-null values are written, which is why onCreate checks each key
        // before reading it.
        if (!isBlank(propertyId)) {
            outState.putString("propertyId", propertyId);
        }
        if (!isBlank(flow)) {
            outState.putString("flow", flow);
        }
        if (propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", propertyCoordinate);
        }
        if (!isBlank(visitorContactStatus)) {
            outState.putString("visitorContactStatus", visitorContactStatus);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means results posted while the screen is
        // stopped are not delivered to it.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
