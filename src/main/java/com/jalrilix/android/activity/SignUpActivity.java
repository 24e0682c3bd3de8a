/*
 * Collects a visitor's name, street, zip code, phone and email, checks the email with the server,
 * and when the email is free hands a signup request to PasswordActivity. onCreate first fills the
 * form from the stored session profile. It then reads its routing values from either the saved
 * instance state or the launching intent, where a license scan can prefill fields and set the age
 * from a birth date. Submit stores the form as the session profile, validates it, and asks
 * JalriLixPresenter to check the email. The reply arrives as an EntityNode on the app event bus,
 * which this screen listens to only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.CustomerProfile;
import com.jalrilix.android.api.model.EmailCheck;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.SignupRequest;

import analytics.Analytics;
import app.event.EntityNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import app.dialogs.DoorProgressDialog;

import org.greenrobot.eventbus.Subscribe;

import mask.PhoneMaskFormatter;
import mask.PhoneMaskWatcher;

public class SignUpActivity extends BaseTabActivity {

    EditText firstNameField;
    EditText lastNameField;
    EditText streetField;
    EditText zipField;
    EditText ssnField;
    EditText mobileField;
    EditText emailField;
    Button submitButton;
    Button helpButton;
    LinearLayout tabJalriLixLayout;
    LinearLayout tabPropertiesLayout;

    /**
     * Supplies the event bus used by setupTabs and by the onStart/onStop registration.
     */
    JalriLixApplication app;
    /**
     * propertyId and propertyCoordinate are only carried through: they are restored across
     * recreation and forwarded to PasswordActivity.
     */
    String propertyId;
    PropertyCoordinate propertyCoordinate;
    /**
     * Built only in onCheckEmailResponse once the email is free, and saved under "signUp" so it
     * survives recreation.
     */
    SignupRequest signUpData;
    /**
     * Key to value map from a license scan; filled on first launch only when the licenseScan extra
     * is true.
     */
    HashMap<String, String> licenseData;
    String flow;
    /**
     * Built by the help button and reused after the permission result; rebuilt there if it is
     * null, because it is not saved across recreation.
     */
    Intent callIntent;
    /**
     * Shown after the email check is sent and dismissed by onCheckEmailResponse on every index-1
     * outcome.
     */
    DoorProgressDialog progressDialog10;
    /**
     * The same mask drives the phone field's watcher and the raw-text check in validateForm.
     */
    private PhoneMaskFormatter phoneFormatter;
    String visitorContactStatus;
    String mobileNumber;


    String email;

    boolean hasLicenseScan = false;
    /**
     * Stays 18 unless a license birth date parses; computeAgeFromDob's result and calculateAge
     * both write to it.
     */
    int age = 18;
    /**
     * Used when no session profile exists; the SSN field is not touched here.
     */
    private void clearFields() {
        firstNameField.setText("");
        lastNameField.setText("");
        streetField.setText("");
        zipField.setText("");
        mobileField.setText("");
        emailField.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the same event as the action bar up button, so both ways back are counted together.
        Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setStatusBarColor();
        getSupportActionBar().setTitle("Sign Up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        tabJalriLixLayout = findViewById(R.id.tabJalriLix);
        tabPropertiesLayout = findViewById(R.id.tabProperties);

        phoneFormatter = new PhoneMaskFormatter("###-###-####");


        firstNameField = findViewById(R.id.edtFName);
        lastNameField = findViewById(R.id.edtLName);
        streetField = findViewById(R.id.edtStreet);
        zipField = findViewById(R.id.edtZipCode);
        ssnField = findViewById(R.id.edtSSN);
        mobileField = findViewById(R.id.edtMobile);
        emailField = findViewById(R.id.edtEmail);
        submitButton = findViewById(R.id.btnSubmit);
        helpButton = findViewById(R.id.btnHelp);

        // If the mask watcher cannot be attached, the exception is printed and the field stays
        // unmasked instead of onCreate failing.
        try {

            mobileField.addTextChangedListener(new PhoneMaskWatcher(phoneFormatter, mobileField));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The profile prefill comes first, so the restored or intent mobile number, the license
        // fields and later onResume values can overwrite it.
        if (AppSession.SessionPrefs.getProfile()!=null){
            CustomerProfile profile = AppSession.SessionPrefs.getProfile();
            firstNameField.setText(profile.getFirstName());
            lastNameField.setText(profile.getLastName());
            streetField.setText(profile.getStreet());
            zipField.setText(profile.getZipCode());
            mobileField.setText(profile.getPhoneNumber());
            emailField.setText(profile.getEmail());
        }else {
            clearFields();
        }
        // Each key is read only when present, because onSaveInstanceState skips null and blank
        // values; licenseScan is always written, so it is read unconditionally.
        if (savedInstanceState != null) {
            hasLicenseScan = savedInstanceState.getBoolean("licenseScan");
            if (savedInstanceState.containsKey("propertyId")) {
                propertyId = savedInstanceState.getString("propertyId");
            }
            if (savedInstanceState.containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            }
            if (savedInstanceState.containsKey("signUp")) {
                signUpData = (SignupRequest) savedInstanceState.getSerializable("signUp");
            }
            if (savedInstanceState.containsKey("licenseDataMap")) {
                licenseData = (HashMap<String, String>) savedInstanceState.getSerializable("licenseDataMap");
            }
            if (savedInstanceState.containsKey("flow")) {
                flow = savedInstanceState.getString("flow");
            }

            if (savedInstanceState.containsKey("visitorContactStatus")) {
                visitorContactStatus = savedInstanceState.getString("visitorContactStatus");
            }

            if (savedInstanceState.containsKey("email")) {
                email = savedInstanceState.getString("email");
            }

            if (savedInstanceState.containsKey("mobilenumber")) {
                mobileNumber = savedInstanceState.getString("mobilenumber");
                // The restored number replaces the profile's phone in the field.
                mobileField.setText(mobileNumber);
            }


        } else {
            // Expects the launching intent to carry an extras bundle; it is dereferenced without a
            // check.
            Bundle bundle = getIntent().getExtras();
            propertyId = bundle.getString("propertyId");
            propertyCoordinate = (PropertyCoordinate) bundle.getSerializable("propertyCoordinate");
            flow = bundle.getString("flow");
            hasLicenseScan = bundle.getBoolean("licenseScan");
            visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
            email = getIntent().getStringExtra("email");
            mobileNumber = getIntent().getStringExtra("mobilenumber");
            mobileField.setText(mobileNumber);

            // Prefill the form from the scanned license fields
            if (hasLicenseScan) {
                licenseData = new HashMap<>();
                // When licenseScan is true the extras must also hold licenseDataMap; the map is
                // copied into a new HashMap owned by this screen.
                licenseData.putAll((HashMap<String, String>) bundle.getSerializable("licenseDataMap"));
                // Each license value fills its field only when present and non-empty, so a missing
                // value leaves the profile prefill in place; filled fields are tinted gray.
                if (licenseData.containsKey("DAC") && !TextUtils.isEmpty(licenseData.get("DAC"))) {
                    firstNameField.setText(licenseData.get("DAC").trim());
                    firstNameField.setTextColor(getResources().getColor(R.color.colorGray));
                }
                if (licenseData.containsKey("DCS") && !TextUtils.isEmpty(licenseData.get("DCS"))) {
                    lastNameField.setText(licenseData.get("DCS").trim());
                    lastNameField.setTextColor(getResources().getColor(R.color.colorGray));
                }
                if (licenseData.containsKey("DAG") && !TextUtils.isEmpty(licenseData.get("DAG"))) {
                    streetField.setText(licenseData.get("DAG").trim());
                    streetField.setTextColor(getResources().getColor(R.color.colorGray));
                }
                if (licenseData.containsKey("DAK") && !TextUtils.isEmpty(licenseData.get("DAK"))) {
                    zipField.setText(licenseData.get("DAK").trim());
                    zipField.setTextColor(getResources().getColor(R.color.colorGray));
                }


                // A DBB value that cannot be read as an 8-character date in either supported
                // format yields 0 from computeAgeFromDob; a thrown exception leaves age at its
                // previous value.
                if (licenseData.containsKey("DBB")) {
                    if (!TextUtils.isEmpty(licenseData.get("DBB"))){
                        try {
                            age = computeAgeFromDob(licenseData.get("DBB").trim());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }
            }
        }



        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is written to the session before validation, so even an invalid or
                // unsent form is kept for the next visit.
                saveFormToSession();
                Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_SUBMIT_BUTTON");
                // The progress dialog is created after checkEmail is called, and the response
                // handler dismisses it only when it is non-null.
                if (validateForm()) {
                    EmailCheck emailCheck = new EmailCheck();
                    emailCheck.setEmail(emailField.getText().toString());
                    JalriLixPresenter.getInstance().checkEmail(emailCheck);
                    progressDialog10 = new DoorProgressDialog(SignUpActivity.this);
                    progressDialog10.setMessage("Checking Email ID ...");
                    progressDialog10.show();
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));

                // Request code 1 is matched in onRequestPermissionsResult, which places the call
                // once the permission is granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(callIntent);
                }
            }
        });



    }

    /**
     * Half alpha plus no clicks marks the button as unavailable; the two methods below set the
     * same enabled state and differ only in their log line.
     */
    private void disableSubmitButton() {
        Log.e("SignUpActivity", "onResume: 1");
        submitButton.setAlpha(.5f);
        submitButton.setClickable(false);
    }
    private void enableSubmitButton() {
        Log.e("SignUpActivity", "onResume: 2");
        submitButton.setAlpha(1f);
        submitButton.setClickable(true);
    }
    private void showSubmitButtonEnabled() {
        Log.e("SignUpActivity", "onResume: 3");
        submitButton.setAlpha(1f);
        submitButton.setClickable(true);
    }


    /**
     * Runs after onCreate and on every return to the screen, so a saved email or mobile overrides
     * what onCreate placed in those fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppSession.SessionPrefs.getSavedEmail() != null) {
            emailField.setText(AppSession.SessionPrefs.getSavedEmail());
        }
        if (AppSession.SessionPrefs.getSavedMobile() != null) {
            mobileField.setText(AppSession.SessionPrefs.getSavedMobile());
        }

        // An active stored profile blocks submitting; an inactive profile or no profile leaves the
        // button usable.
        if (AppSession.SessionPrefs.getProfile() != null) {
            if (AppSession.SessionPrefs.getProfile().isActive()) {
                runOnUiThread(this::disableSubmitButton);
            } else {
                runOnUiThread(this::enableSubmitButton);
            }
        } else {
            runOnUiThread(this::showSubmitButtonEnabled);
        }

    }

    /**
     * Stores the fields as currently displayed, so the phone is saved with its mask formatting;
     * the SSN is not stored.
     */
    private void saveFormToSession() {
        CustomerProfile profile = new CustomerProfile();

        profile.setFirstName(firstNameField.getText().toString());
        profile.setLastName(lastNameField.getText().toString());
        profile.setStreet(streetField.getText().toString());
        profile.setZipCode(zipField.getText().toString());
        profile.setPhoneNumber(mobileField.getText().toString());
        profile.setEmail(emailField.getText().toString());
        AppSession.SessionPrefs.save(profile);
    }

    /**
     * Checks the fields in display order and returns false at the first blank one, so only one
     * error is shown at a time; when every field is blank only the first name is flagged.
     */
    private boolean validateForm() {

        String mobileFieldNumber = mobileField.getText().toString();
        // The phone check uses the formatter's raw text rather than the displayed string.
        String formattedNumber = phoneFormatter.format(mobileFieldNumber).getRawText();

        if (AppUtils.isBlank(firstNameField.getText().toString())&& AppUtils.isBlank(lastNameField.getText().toString())
                && AppUtils.isBlank(streetField.getText().toString()) && AppUtils.isBlank(zipField.getText().toString())
                && AppUtils.isBlank(formattedNumber) && AppUtils.isBlank(emailField.getText().toString())) {
            firstNameField.setError("First Name is mandatory");
            return false;
        }else {
            if (AppUtils.isBlank(firstNameField.getText().toString())) {
                firstNameField.setError("First Name is mandatory");
                return false;
            }

            if (AppUtils.isBlank(lastNameField.getText().toString())) {
                lastNameField.setError("Last Name is mandatory");
                return false;
            }
            if (AppUtils.isBlank(streetField.getText().toString())) {
                streetField.setError("Street Name is mandatory");
                return false;
            }
            if (AppUtils.isBlank(zipField.getText().toString())) {
                zipField.setError("Zipcode is mandatory");
                return false;
            }
            if (AppUtils.isBlank(formattedNumber)) {
                mobileField.setError("Phone Number is mandatory.");
                return false;
            }

            if (AppUtils.isBlank(emailField.getText().toString())) {
                emailField.setError("Email address is mandatory.");
                return false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
                emailField.setError("Enter valid email");
                return false;
            }
            return true;
        }


    }

    /**
     * Only 8-character strings are tried; anything else returns 0. MMddyyyy is tried first, so a
     * string valid in both formats is read that way. For example, "19900715" fails MMddyyyy (month
     * 19 does not round-trip) and is then read as yyyyMMdd.
     */
    private int computeAgeFromDob(String birthDate){
        Integer age = 0;
        Log.i("SignUpActivity", "dob " + birthDate);
        if (birthDate!=null && birthDate.length() == 8){
            try {
                // The birth date may come in either of two 8-digit formats
                if( isValidDate("MMddyyyy", birthDate)){
                    age = calculateAge("MMddyyyy", birthDate);
                } else {
                    if( isValidDate("yyyyMMdd", birthDate)) {
                        age = calculateAge("yyyyMMdd", birthDate);
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("SignUpActivity", "Age is " + age);
        return age;
    }





    /**
     * Parsing alone is lenient and would roll "02302000" in MMddyyyy over to March 1, which
     * formats back as "03012000"; comparing that round trip with the input rejects it. A
     * ParseException also gives false.
     */
    public static boolean isValidDate(String format, String value) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }

    /**
     * Whole years between the date and today, less one when today's month and day come before
     * the birth date's. For example, a year difference of 30 with today in May and the
     * birthday in July gives 29. The result is also written to the age field, and 0 is returned
     * if parsing fails.
     */
    public int calculateAge(final String format, String date)
    {
        Integer result = 0;
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();

        try
        {
            // Parsing uses Locale.ENGLISH, while isValidDate uses the default locale.
            Date dob = new SimpleDateFormat(format, Locale.ENGLISH).parse(date);

            Calendar dobCalendar = new GregorianCalendar();
            dobCalendar.setTime(dob);
            System.out.println("Day: " + dobCalendar.get(Calendar.DAY_OF_MONTH));
            System.out.println("Month: " + dobCalendar.get(Calendar.MONTH) + "1");
            System.out.println("Year: " + dobCalendar.get(Calendar.YEAR));
            // Only year, month and day are copied, so the comparison below ignores the time of
            // day.
            birth.set(dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));

            age	= today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
            {
                age--;
            }
            result = new Integer(age);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }




    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop means an email reply posted while the
        // screen is stopped does not reach onCheckEmailResponse.
        super.onStart();
        this.app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.app.getEventBus().unregister(this);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null and blank values are skipped, which matches the containsKey checks in onCreate;
        // mobilenumber holds the value taken from the intent or the restored state, not the
        // field's current text.
        if (!AppUtils.isBlank(this.propertyId)) {
            outState.putString("propertyId", this.propertyId);
        }
        if (!AppUtils.isBlank(this.flow)) {
            outState.putString("flow", this.flow);
        }
        if (this.propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", this.propertyCoordinate);
        }
        if (this.signUpData != null) {
            outState.putSerializable("signUp", this.signUpData);
        }
        outState.putBoolean("licenseScan", this.hasLicenseScan);
        if (this.licenseData != null) {
            outState.putSerializable("licenseDataMap", this.licenseData);
        }
        if (!AppUtils.isBlank(this.email)) {
            outState.putString("email", this.email);
        }
        if (!AppUtils.isBlank(this.mobileNumber)) {
            outState.putString("mobilenumber", this.mobileNumber);
        }
        if (!AppUtils.isBlank(this.visitorContactStatus)) {
            outState.putString("visitorContactStatus", this.visitorContactStatus);
        }

        // super is called after the keys are written.
        super.onSaveInstanceState(outState);
    }



    @Subscribe
    public void onCheckEmailResponse(EntityNode checkEmailResposeEvent) {
        // Only index 1 is handled. On success, a blank entity name means the email is free. The
        // request then takes name, address, phone and email from the form.
        if (checkEmailResposeEvent.getIndex() == 1) {
            if (checkEmailResposeEvent.isEnabled()) {
                String status = checkEmailResposeEvent.getEntity().getName();
                if (AppUtils.isBlank(status)) {
                    // The auth state becomes "visitor" before the password screen opens.
                    AppSession.SessionPrefs.setAuthState("visitor");

                    signUpData = new SignupRequest();
                    signUpData.setFirstName(firstNameField.getText().toString());
                    signUpData.setLastName(lastNameField.getText().toString());
                    signUpData.setStreet(streetField.getText().toString());
                    signUpData.setZipCode(zipField.getText().toString());
                    signUpData.setPhoneNumber(mobileField.getText().toString());
                    signUpData.setEmail(emailField.getText().toString());
                    signUpData.setAppSecret(getResources().getString(R.string.app_secret));
                    Intent intent = new Intent(getApplicationContext(), PasswordActivity.class);
                    // Only property, coordinate, request and contact status are forwarded; flow
                    // and license data are not passed on.
                    intent.putExtra("propertyId", propertyId);
                    intent.putExtra("propertyCoordinate", propertyCoordinate);
                    intent.putExtra("signUp", signUpData);
                    intent.putExtra("visitorContactStatus", visitorContactStatus);
                    // The dialog is dismissed before the next screen starts, so it does not
                    // outlive this one.
                    if (progressDialog10 != null) {
                        progressDialog10.dismiss();
                    }
                    startActivity(intent);
                }else {
                    // A successful reply with a non-blank entity name only closes the progress
                    // dialog and shows nothing.
                    try {
                        if (progressDialog10 != null) {
                            progressDialog10.dismiss();
                        }

                    } catch (Exception e) {
                    }
                }

            } else {
                try {
                    if (progressDialog10 != null) {
                        progressDialog10.dismiss();
                    }

                } catch (Exception e) {
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));

                // The message is chosen by the event name: it reads "Something went wrong." only
                // when the name contains that text, and any other failure is reported as an email
                // already in use.
                if (checkEmailResposeEvent.getName().contains("Something went wrong.")){
                    builder.setMessage("Something went wrong.");
                }else {
                    builder.setMessage("Email is already in use.");
                }

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so only OK closes the alert.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Logs the same back event as onBackPressed, then closes the screen.
            Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_BACK_BUTTON");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the help button's request; other codes are ignored here.
        if (requestCode == 1) {
            // An empty result array counts as denied and shows the toast.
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
}
