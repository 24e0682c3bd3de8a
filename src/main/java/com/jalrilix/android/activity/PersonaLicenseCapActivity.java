/*
 * Lets a visitor verify identity through an inquiry SDK before sign-up. The scan button either
 * resumes a stored inquiry session, while its expiry time has not passed, or starts a new one from
 * a stored template id. onActivityResult handles three outcomes. A completed inquiry fills
 * licenseDataMap from name, street and postal code and opens SignUpActivity. A cancel stores the
 * session for one day and asks the presenter for a visit. An error is only logged. Property, flow,
 * coordinate, contact status, email and mobile number come from the intent or saved state, and are
 * all forwarded to sign-up.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import app.event.RecordNode;
import app.presenter.JalriLixPresenter;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.Logger;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.InquiryField;
import com.jalrador.sdk2.inquiry.InquiryResponse;

import java.util.Calendar;
import java.util.HashMap;

public class PersonaLicenseCapActivity extends BaseTabActivity {

    LinearLayout jalriLixTab2;
    LinearLayout propertiesTab2;
    Button scanBarcodeButton;
    Button helpButton;
    JalriLixApplication app;
    String propertyId;
    String flow;
    PropertyCoordinate propertyCoordinate;
    Intent callIntent;
    String visitorContactStatus;
    /**
     * Used both when requesting the call permission and when matching the result.
     */
    private final int permissionRequestCode = 467;

    /**
     * Filled only after a completed inquiry, then passed to SignUpActivity as the "licenseDataMap"
     * extra.
     */
    HashMap<String, String> licenseDataMap = new HashMap<>();

    /**
     * Forwarded to sign-up, required by startNavVisit, and included in the inquiry log messages.
     */
    String email, mobileNumber;

    /**
     * Copies every incoming extra, then overrides the keys set below. "licenseScan" is true on
     * this path. The phone number uses the lowercase key "mobilenumber", which matches the key
     * onCreate reads.
     */
    private void openSignUp() {
        Intent ii = new Intent(getApplicationContext(), SignUpActivity.class);
        ii.putExtras(getIntent());
        ii.putExtra("propertyCoordinate", propertyCoordinate);
        ii.putExtra("propertyId", propertyId);
        ii.putExtra("flow", flow);
        ii.putExtra("licenseDataMap", licenseDataMap);
        ii.putExtra("licenseScan", true);
        ii.putExtra("visitorContactStatus", visitorContactStatus);
        ii.putExtra("email", email);
        ii.putExtra("mobilenumber", mobileNumber);
        startActivity(ii);
    }

    /**
     * Each required value is checked in turn. The first empty one is logged and ends the method,
     * so the presenter is called only when email, mobile number and property id are all present.
     * The result arrives as a RecordNode, which navVisitResponse only logs.
     */
    private void startNavVisit() {

        Log.e("PersonaLicenseCapActivity", "createNAVVisit: ");

        if (TextUtils.isEmpty(this.email)) {
            Log.e("PersonaLicenseCapActivity", "createNAVVisit: show email related error dialog.");
            return;
        }

        if (TextUtils.isEmpty(this.mobileNumber)) {
            Log.e("PersonaLicenseCapActivity", "createNAVVisit: show mobile number related error dialog. ");
            return;
        }

        if (TextUtils.isEmpty(this.propertyId)) {
            Log.e("PersonaLicenseCapActivity", "createNAVVisit: show property id related error dialog.");
            return;
        }

        JalriLixPresenter.instance.navVisit(this.email, this.mobileNumber, this.propertyId);

    }

    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This event is logged for every activity result, whatever its request code.
        Analytics.getInstance().logEvent("EVENT_CHANNEL_SCREEN_BACK_BUTTON");
        // 43 is the request code both inquiry starts in onCreate use.
        if (requestCode == 43) {
            InquiryResponse inquiryResponse = Inquiry.onActivityResult(data);
            if (inquiryResponse instanceof InquiryResponse.Complete) {
                InquiryResponse.Complete response = (InquiryResponse.Complete) inquiryResponse;
                String inquiryId = response.getInquiryId();

                // The inquiry id is stored for any finished inquiry. Only a "completed" status
                // removes it again (with the session token), which makes the next scan start a new
                // inquiry.
                AppSession.instance.putString("personaInquiryId", inquiryId);
                // persona, get fields that we need.

                if (response.getStatus().equalsIgnoreCase("completed")) {

                    Log.e("PersonaLicenseCapActivity", "onActivityResult: " + response.getFields().toString());

                    // Each value is read by casting the field to a string field, keyed by the
                    // SDK's field names.
                    String firstName = ((InquiryField.StringField) response.getFields().get("nameFirst")).getValue();
                    String lastName = ((InquiryField.StringField) response.getFields().get("nameLast")).getValue();

                    String personaStreet1 = ((InquiryField.StringField)response.getFields().get("addressStreet1")).getValue();
                    String personaStreet2 = ((InquiryField.StringField)response.getFields().get("addressStreet2")).getValue();

                    StringBuilder nterStreet = new StringBuilder();

                    // The two street lines are joined by one space. For example, "12 Main St" and
                    // "Apt 4" give "12 Main St Apt 4"; if only line one is present, the result is
                    // "12 Main St " with a trailing space.
                    nterStreet.append(TextUtils.isEmpty(personaStreet1) ? "" : personaStreet1).append(" ").
                            append(TextUtils.isEmpty(personaStreet2) ? "" : personaStreet2);

                    // When both lines are empty, the join leaves a single space, which is turned
                    // into an empty street here.
                    nterStreet = " ".equals(nterStreet.toString()) ? new StringBuilder("") : nterStreet;

                    String zipCode = ((InquiryField.StringField) response.getFields().get("addressPostalCode")).getValue();

                    Log.e("PersonaLicenseCapActivity", "onActivityResult: zipCode before = "+zipCode);

                    // Keeps the first five characters, so "12345-6789" becomes "12345". Null or
                    // shorter values pass through unchanged.
                    if (zipCode != null && zipCode.length() >= 5) {
                        zipCode = zipCode.substring(0, 5);
                        Log.e("PersonaLicenseCapActivity", "onActivityResult: zipCode"+zipCode);
                    }

                    Log.e("PersonaLicenseCapActivity", "onActivityResult: " + firstName + "\n" +
                            "" + lastName + "\n" + "" + nterStreet + "\n" + zipCode);

                    String dac = firstName, dcs = lastName, dag = nterStreet.toString(), dak = zipCode;

                    // Names are passed through removeNoneToken before storing; street and zip are
                    // stored as read.
                    licenseDataMap.put("DAC", AppUtils.removeNoneToken(dac));
                    licenseDataMap.put("DCS", AppUtils.removeNoneToken(dcs));
                    licenseDataMap.put("DAG", dag);
                    licenseDataMap.put("DAK", dak);

                    String messageToLog = "Persona Inquiry Completed: " + response.getInquiryId() + " - " + email + " - " + mobileNumber + " - "
                            + firstName + " - " + lastName;

                    Logger.getInstance().config.info(messageToLog);

                    AppSession.instance.remove("personaInquiryId");
                    AppSession.instance.remove("personaSessionToken");
                    openSignUp();
                } else {
                    Logger.getInstance().config.info("Persona Inquiry NOT Completed: " + response.getInquiryId() + " - " + email + " - " + mobileNumber);
                }
            } else if (inquiryResponse instanceof InquiryResponse.Cancel) {
                // The expiry is the current time plus one calendar day. The scan button resumes
                // the session only before this moment.
                Calendar expTime = Calendar.getInstance();
                expTime.setTimeInMillis(System.currentTimeMillis());
                expTime.add(Calendar.DATE, 1);

                InquiryResponse.Cancel response = (InquiryResponse.Cancel) inquiryResponse;

                String inquiryId = response.getInquiryId();

                String sessionToken = response.getSessionToken();
                Log.e("PersonaLicenseCapActivity", "onActivityResult: response Cancel");
                // Overwrites any earlier stored session, so only the latest canceled inquiry can
                // be resumed.
                AppSession.instance.putString("personaInquiryId", inquiryId);
                AppSession.instance.putString("personaSessionToken", sessionToken);
                AppSession.instance.putLong("personaSessionExpireTime", expTime.getTimeInMillis());

                String messageToLog = new StringBuilder().append("Persona Inquiry Canceled: ").
                        append(TextUtils.isEmpty(inquiryId) ? "NO_INQUIRY_ID" : inquiryId).
                        append(" - ").append(email).append(" - ").append(mobileNumber).toString();
                Logger.getInstance().config.info(messageToLog);

                //on cancel, perform nav visit
                startNavVisit();

            } else if (inquiryResponse instanceof InquiryResponse.Error) {
                Log.e("PersonaLicenseCapActivity", "onActivityResult: response Error");
                // Only the SDK's debug message is logged; nothing is stored and the screen stays
                // as it is.
                String messageToLog = "Persona Inquiry Error: " + " - " + ((InquiryResponse.Error) inquiryResponse).getDebugMessage();
                Logger.getInstance().config.error(messageToLog);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_persona_license_cap);
        setStatusBarColor();

        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyId")) {
                this.propertyId = savedInstanceState.getString("propertyId");
            }
            if (savedInstanceState.containsKey("propertyCoordinate")) {
                this.propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            }
            if (savedInstanceState.containsKey("flow")) {
                this.flow = savedInstanceState.getString("flow");
            }
            if (savedInstanceState.containsKey("visitorContactStatus")) {
                this.visitorContactStatus = savedInstanceState.getString("visitorContactStatus");
            }
            if (savedInstanceState.containsKey("email")) {
                this.email = savedInstanceState.getString("email");
            }
            if (savedInstanceState.containsKey("mobilenumber")) {
                this.mobileNumber = savedInstanceState.getString("mobilenumber");
            }

        } else {

            // Without saved state, every value comes from the launching intent, using the same
            // keys onSaveInstanceState writes.
            flow = getIntent().getStringExtra("flow");
            propertyId = getIntent().getStringExtra("propertyId");
            propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
            this.visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
            this.email = getIntent().getStringExtra("email");
            this.mobileNumber = getIntent().getStringExtra("mobilenumber");

        }

        scanBarcodeButton = (Button) findViewById(R.id.btnScanBarcode);
        helpButton = (Button) findViewById(R.id.btnHelp);
        jalriLixTab2 = (LinearLayout) findViewById(R.id.tabJalriLix);
        propertiesTab2 = (LinearLayout) findViewById(R.id.tabProperties);

        scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sessionId = AppSession.instance.getString("personaInquiryId");
                String sessionToken = AppSession.instance.getString("personaSessionToken");
                long expTimestamp = AppSession.instance.getLong("personaSessionExpireTime");

                // Resuming needs all three stored values: an unexpired timestamp, an inquiry id
                // and a session token. If any is missing, a new inquiry is started from the
                // template.
                if (System.currentTimeMillis() < expTimestamp &&
                        !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sessionToken)) {
                    Log.e("PersonaLicenseCapActivity", "onClick: personaInquiryId != \" && personaSessionToken != \"");
                    // Resume an inquiry session from a session token and inquiry ID
                    Inquiry.fromInquiry(sessionId).sessionToken(sessionToken).theme(R.style.CustomPersonaTheme).build().
                            start(PersonaLicenseCapActivity.this, 43);
                } else {
                    // Start an inquiry from a template ID
                    Log.e("PersonaLicenseCapActivity", "onClick: personaTemplateId");
                    String templateId = AppSession.instance.getString("personaTemplateId");
                    // With no stored template id, tapping the button does nothing.
                    if (!TextUtils.isEmpty(templateId))
                        Inquiry.fromTemplate(templateId).theme(R.style.CustomPersonaTheme).build()
                                .start(PersonaLicenseCapActivity.this, 43);
                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));

                // Analytics is logged only when the call is actually placed, either here or in the
                // permission callback.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(PersonaLicenseCapActivity.this, new String[]{Manifest.permission.CALL_PHONE}, permissionRequestCode);

                } else {
                    Analytics.getInstance().logEvent("EVENT_CHANNEL_SCREEN_HELP_BUTTON");
                    startActivity(callIntent);
                }
            }
        });
    }

    @Subscribe
    public void navVisitResponse(RecordNode recordNode) {

        Log.e("PersonaLicenseCapActivity", "navVisitResponse: event = " + recordNode.isSuccess());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result is ignored, so the user sees no feedback here.
        if (requestCode == permissionRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics.getInstance().logEvent("EVENT_CHANNEL_SCREEN_HELP_BUTTON");
            // callIntent is not saved across recreation, so a fresh call intent to the same help
            // number is built when the field is null.
            startActivity(callIntent != null ? callIntent
                    : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Blank strings and a null coordinate are skipped, so onCreate's containsKey checks leave
        // those fields unset after restore.
        if (!AppUtils.isBlank(this.propertyId)) {
            outState.putString("propertyId", this.propertyId);
        }
        if (!AppUtils.isBlank(this.flow)) {
            outState.putString("flow", this.flow);
        }
        if (this.propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", this.propertyCoordinate);
        }
        if (!AppUtils.isBlank(this.visitorContactStatus)) {
            outState.putString("visitorContactStatus", this.visitorContactStatus);
        }
        if (!AppUtils.isBlank(this.email)) {
            outState.putString("email", this.email);
        }
        if (!AppUtils.isBlank(this.mobileNumber)) {
            outState.putString("mobilenumber", this.mobileNumber);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so navVisitResponse receives only events posted while
        // the screen is started.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }


}
