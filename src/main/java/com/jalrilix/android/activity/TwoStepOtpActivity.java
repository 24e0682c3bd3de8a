/*
 * Verifies a phone number with a texted code and shows the number masked except for its last
 * group. Verify sends the typed code and the current secret to the two-factor presenter, and the
 * answer comes back as a bus event handled by a @Subscribe method. Resend asks the presenter for a
 * new code and takes the new secret from that answer. A verified code leads, after the user
 * confirms, to PersonaLicenseCapActivity with the incoming extras plus this screen's values. Those
 * values come from the intent on first creation and from saved state after recreation. Events are
 * received only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.event.CompositeNode;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import app.util.AppUtils;

import app.dialogs.DoorProgressDialog;

import org.greenrobot.eventbus.Subscribe;

import app.twofa.TwoFAVerifyCode;
import app.twofa.TwoFA;
import app.presenter.TwoFactorPresenter;
import app.dialog.OkayCancelDialog;

import analytics.Analytics;

public class TwoStepOtpActivity extends BaseTabActivity {

    LinearLayout tabJalriLixLayout;
    LinearLayout tabPropertiesLayout;

    EditText otpEditText;

    Button verifyButton;
    Button helpButton;
    String mobileNumber;
    String visitorContactStatus;
    String secret;
    String flow;

    TextView resendText;
    TextView mobileNumberText;

    String propertyId;
    PropertyCoordinate propertyCoordinate;
    JalriLixApplication app;
    /**
     * Counts verify answers that came back successful but not verified; validateCode doesn't touch
     * it, and a successful resend sets it back to 0. Once it exceeds 3, that is from the fourth
     * rejected code on, the error text asks the user to resend.
     */
    int incorrectAttempts = 0;
    /**
     * A new dialog is built for each verify or resend request, and whichever response arrives
     * dismisses the current one.
     */
    DoorProgressDialog loadingDialog;

    Intent callIntent;

    String email;

    /**
     * Only presence and length are checked. Blank input gets an inline field error, and non-blank
     * input shorter than 6 characters gets the error dialog. Anything of 6 or more characters
     * passes: "12345" shows the dialog, while "123456" and "1234567" go on to the server.
     */
    private boolean validateCode()
    {
        String error_msg = "The code you entered was not a valid code. Please try again, or Resend to get a new code.";
        if(incorrectAttempts > 3 )
            error_msg = "You have entered the incurrect code 3 times or more Please Resend the code and try again..";

        String code = otpEditText.getText().toString();
        if (AppUtils.isBlank(otpEditText.getText().toString())) {
            otpEditText.setError("6-digit code is mandatory.");
            return false;
        }
        else if(code.length() < 6)
        {
            showVerificationResult(error_msg,false);
            return false;
        }
        return true;
    }

    /**
     * Every CompositeNode posted on the bus reaches both subscribers. This one acts only on type 5
     * and getTwoFAResponse only on type 4; other types are ignored by both.
     */
    @Subscribe
    public void getTwoFACodeVerifyResponse(final CompositeNode compositeNode) {
        int nodeType = compositeNode.getType();
        if (5 == nodeType) {

            String error_msg = "The code you entered was not a valid code. Please try again, or Resend to get a new code.";
            // Any exception from dismissing is swallowed, so the response is still handled if the
            // dialog can no longer be dismissed.
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            // A failed request only shows the server message and is not counted. A successful
            // request with an unverified code is a wrong code: it is counted and shows the error
            // dialog.
            if (compositeNode.isSuccess()) {

                if(compositeNode.getCallback().isVerified()) {
                    showVerificationSuccess();
                }
                else
                {
                    incorrectAttempts++;
                    if(incorrectAttempts > 3 )
                        error_msg = "You have entered the incurrect code 3 times or more Please Resend the code and try again..";
                    showVerificationResult(error_msg,false);
                }
            } else {
                Toast.makeText(this, compositeNode.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Every caller passes false. Both listener callbacks are empty, so closing the dialog leaves
     * the user here to retry or resend.
     */
    private void showVerificationResult(String error_msg,boolean success)
    {
        String status = "Verification wan't successful.";
        OkayCancelDialog.show(status, error_msg, success, getSupportFragmentManager(), new OkayCancelDialog.OkayCancelListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Navigation happens only on confirm; dismissing the dialog keeps the user on this screen even
     * though the code was verified.
     */
    private void showVerificationSuccess()
    {
        String success_msg = "Press OK to continue to ID Verification";
        String status = "Verification was successful!";
        OkayCancelDialog.show(status, success_msg, true, getSupportFragmentManager(), new OkayCancelDialog.OkayCancelListener() {
            @Override
            public void onConfirmed() {
                Intent intent = new Intent(TwoStepOtpActivity.this, PersonaLicenseCapActivity.class);
                // All incoming extras are copied first. The explicit puts below then overwrite
                // those keys with the current fields, which may have been restored from saved
                // state.
                intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("flow", flow);
                intent.putExtra("visitorContactStatus", visitorContactStatus);
                intent.putExtra("mobilenumber", mobileNumber);
                intent.putExtra("email", email);

                startActivity(intent);
                // Finishing takes this screen off the back stack, so Back from ID capture doesn't
                // return to the code entry.
                finish();
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * A success resets the attempt count and replaces the secret, so the next verify pairs the
     * typed code with the secret for the code just sent. Failures only show a toast.
     */
    @Subscribe
    public void getTwoFAResponse(final CompositeNode compositeNode) {
        int nodeType = compositeNode.getType();
        if (4 == nodeType) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            if (compositeNode.isSuccess()) {
                incorrectAttempts = 0;
                secret = compositeNode.getHandler().getSecret();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Verification code has been send to your phone number.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setCancelable(false);
                builder.show();
            } else {
                Toast.makeText(this, compositeNode.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Analytics.getInstance().logEvent("EVENT_TWO_STEP_OTP_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_two_stap_verification_otp);

        setStatusBarColor();
        getSupportActionBar().setTitle("Phone Verification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        tabJalriLixLayout = (LinearLayout) findViewById(R.id.tabJalriLix);
        tabPropertiesLayout = (LinearLayout) findViewById(R.id.tabProperties);
        otpEditText = (EditText) findViewById(R.id.edtOtp);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        helpButton = (Button) findViewById(R.id.btnHelp);
        resendText = (TextView) findViewById(R.id.txt_resend);
        mobileNumberText = (TextView) findViewById(R.id.txt_mobileNumber);
        // Saved state takes priority over the intent. Each field is restored only if its key
        // exists, because onSaveInstanceState skips blank values and a null coordinate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyCoordinate"))
                propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            if (savedInstanceState.containsKey("propertyId"))
                propertyId = savedInstanceState.getString("propertyId");
            if (savedInstanceState.containsKey("flow"))
                flow = savedInstanceState.getString("flow");
            if (savedInstanceState.containsKey("visitorContactStatus"))
                visitorContactStatus = savedInstanceState.getString("visitorContactStatus");
            if (savedInstanceState.containsKey("secret"))
                secret = savedInstanceState.getString("secret");
            if (savedInstanceState.containsKey("code")) {

            }
            if (savedInstanceState.containsKey("email"))
                email = savedInstanceState.getString("email");
            if (savedInstanceState.containsKey("mobilenumber")) {

                mobileNumber = savedInstanceState.getString("mobilenumber");
                // The mask is applied only when the number has at least three dash-separated
                // parts. For example, "555-123-4567" splits into three parts and shows "
                // XXX-XXX-4567"; a number with no dashes leaves the label as the layout set it.
                String[] maskarr = mobileNumber.split("-");
                if(maskarr.length > 2)
                {
                    mobileNumberText.setText(" XXX-XXX-"+maskarr[2]);
                }
            }
        } else {
            // First creation expects extras to be present and "mobilenumber" to be set, because
            // split is called on it right away.
            Bundle intentObject = getIntent().getExtras();
            propertyId = intentObject.getString("propertyId");
            propertyCoordinate = (PropertyCoordinate) intentObject.getSerializable("propertyCoordinate");
            flow = intentObject.getString("flow");
            visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
            secret = getIntent().getStringExtra("secret");
            email = getIntent().getStringExtra("email");
            mobileNumber = getIntent().getStringExtra("mobilenumber");
            String[] maskarr = mobileNumber.split("-");
            if(maskarr.length > 2)
            {
                mobileNumberText.setText(" XXX-XXX-"+maskarr[2]);
            }

        }

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_SUBMIT_BUTTON");

                // Nothing is sent until local validation passes. The answer arrives as a type 5
                // event in getTwoFACodeVerifyResponse, which dismisses this dialog.
                if (validateCode()) {
                    TwoFAVerifyCode tfaObj = new TwoFAVerifyCode();
                    tfaObj.setCode(otpEditText.getText().toString());
                    tfaObj.setSecret(secret);


                    TwoFactorPresenter.getInstance().verifyCode(tfaObj);
                    loadingDialog = new DoorProgressDialog(TwoStepOtpActivity.this);
                    loadingDialog.setMessage("Please wait ...");
                    loadingDialog.show();

                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_HELP_BUTTON");
                // The call flow is the same as on other screens: without CALL_PHONE, the request
                // uses code 1, and onRequestPermissionsResult places the call.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TwoStepOtpActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else startActivity(callIntent);
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field drops the old code. The new secret comes back as a type 4
                // event in getTwoFAResponse.
                otpEditText.setText("");
                TwoFA tfa = new TwoFA();
                tfa.setPhone(mobileNumber);

                TwoFactorPresenter.getInstance().getTwoFa(tfa);
                loadingDialog = new DoorProgressDialog(TwoStepOtpActivity.this);
                loadingDialog.setMessage("Please wait ...");
                loadingDialog.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() doesn't go through onBackPressed, so the back event is logged here as
                // well.
                Analytics.getInstance().logEvent("EVENT_TWO_STEP_OTP_SCREEN_BACK_BUTTON");
                finish();
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made by the help button.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The attempt count and the typed code are not saved, so incorrectAttempts restarts at 0
        // after a recreation. The secret is kept, so a verify after rotation still uses the secret
        // for the last code sent.
        if (!AppUtils.isBlank(propertyId)) outState.putString("propertyId", propertyId);
        if (!AppUtils.isBlank(flow)) outState.putString("flow", flow);
        if (!AppUtils.isBlank(visitorContactStatus))
            outState.putString("visitorContactStatus", visitorContactStatus);
        if (propertyCoordinate != null) outState.putSerializable("propertyCoordinate", propertyCoordinate);
        if (!AppUtils.isBlank(email)) outState.putString("email", email);
        if (!AppUtils.isBlank(mobileNumber)) outState.putString("mobilenumber", mobileNumber);
        if (!AppUtils.isBlank(secret)) outState.putString("secret", secret);

        super.onSaveInstanceState(outState);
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
}
