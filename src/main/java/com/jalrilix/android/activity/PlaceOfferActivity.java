/*
 * Collects a rental offer for one property, submits it through the shared presenter, and reports
 * the result from an event-bus callback. The submit tap builds a RentalApplication from the form
 * and the propertyId extra, calls saveOffer and shows a progress dialog. onOfferSuccess hides that
 * dialog, then shows a toast or a thank-you alert. The screen is subscribed to the application's
 * event bus only between onStart and onStop. A help button places a phone call and asks for the
 * CALL_PHONE permission first when it is missing.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.RentalApplication;

import app.util.AppSession;

import app.presenter.JalriLixPresenter;

import app.event.ContainerNode;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

public class PlaceOfferActivity extends BaseTabActivity {

    private JalriLixApplication nterApplication;
    private EditText floorEditText;
    private EditText moveInEditText;
    private EditText commentsEditText;
    private RadioGroup preferredContactGroup;
    private RadioButton emailRadioButton;
    private RadioButton phoneRadioButton;
    private TextView submitOfferView;
    private SwitchCompat preQualifiedSwitch;
    private String propertyId, customerId;
    private RentalApplication offerRequest;

    private static final String TAG = "PlaceOfferActivity";

    /**
     * Preferred contact code sent with the offer: 1 when the phone button is checked, 2 for any
     * other checked button. It starts at 1 to match the phone button checked in onCreate.
     */
    private int contactMethod = 1;
    private Button helpButton;
    /**
     * Kept between the help tap and onRequestPermissionsResult, so the call can still be placed
     * once the permission is granted.
     */
    private Intent callIntent;
    /**
     * onRequestPermissionsResult compares against this code to recognise the answer to this
     * screen's CALL_PHONE request.
     */
    private final int callPermissionRequestCode =467;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_offer);
        nterApplication = (JalriLixApplication) getApplication();
        setupTabs(1, nterApplication.getEventBus(), false);

        preQualifiedSwitch = (SwitchCompat)findViewById(R.id.swPreQualified);
        floorEditText = (EditText)findViewById(R.id.etFloor);
        moveInEditText = (EditText)findViewById(R.id.etMoveIn);
        commentsEditText = (EditText)findViewById(R.id.etComments);
        preferredContactGroup = (RadioGroup)findViewById(R.id.rgPrefContact);
        phoneRadioButton = (RadioButton)findViewById(R.id.rbPhone);
        emailRadioButton = (RadioButton)findViewById(R.id.rbEmail);
        submitOfferView = (TextView) findViewById(R.id.tvSubmitOffer);
        helpButton = (Button) findViewById(R.id.btnHelp);

        customerId = getIntent().getStringExtra("customerId");
        propertyId = getIntent().getStringExtra("propertyId");

        // The listener is attached before the phone button is checked below, so that initial check
        // also goes through it and leaves contactMethod at 1.
        preferredContactGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                contactMethod = checkedId == R.id.rbPhone ? 1 : 2;
            }
        });

        phoneRadioButton.setChecked(true);

        submitOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move-in is the only required field. When it is empty, the error is set on that
                // field and nothing is sent.
                if(!TextUtils.isEmpty(moveInEditText.getText())) {
                    offerRequest = new RentalApplication();
                    // Integer.parseInt throws NumberFormatException if the propertyId extra is
                    // missing or not numeric, and likewise for the session customer id on the next
                    // line. The customer id comes from AppSession, not from the intent.
                    offerRequest.setPropertyId(Integer.parseInt(propertyId));
                    offerRequest.setCustomerId(Integer.parseInt(AppSession.INSTANCE.getCustomerId()));
                    // The switch is sent as 1 or 0, and empty optional text fields are sent as
                    // empty strings.
                    offerRequest.setPrequalified(preQualifiedSwitch.isChecked() ? 1 : 0);
                    offerRequest.setMoveIn(TextUtils.isEmpty(moveInEditText.getText()) ? "" : moveInEditText.getText().toString());
                    offerRequest.setFloorPlan(TextUtils.isEmpty(floorEditText.getText()) ? "" : floorEditText.getText().toString());
                    offerRequest.setComments(TextUtils.isEmpty(commentsEditText.getText()) ? "" : commentsEditText.getText().toString());
                    offerRequest.setPreferredContact(contactMethod);
                    JalriLixPresenter.instance.saveOffer(offerRequest);
                    // The dialog stays up until an event reaches onOfferSuccess, which calls
                    // hideProgress.
                    showProgressDialog(PlaceOfferActivity.this, "Submitting Offer...");
                } else {
                    moveInEditText.setError("Move in should not be empty.");
                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_FEEDBACK_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // ACTION_CALL dials without further confirmation and needs CALL_PHONE. The intent
                // is built first and is either started now or kept until the permission result
                // arrives.
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PlaceOfferActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                            callPermissionRequestCode);
                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Subscribe
    public void onOfferSuccess(final ContainerNode containerNode) {
        // Runs for every ContainerNode posted while registered, and the progress dialog is hidden
        // whatever the event carries.
        hideProgress();
        // Only index 133 is handled as an offer result; with isEnabled false, nothing further is
        // shown. Any other index is logged as a failure and its name is shown as a toast.
        if(133 == containerNode.getIndex()){
            if (containerNode.isEnabled()) {
                // Offer is saved successfully
                Log.e(TAG, "onOfferSuccess:success");
                // A non-empty name is shown as a toast and the screen stays open. An empty name
                // shows an alert whose positive button closes the screen.
                if (!TextUtils.isEmpty(containerNode.getName())) {
                    Toast.makeText(getApplicationContext(), containerNode.getName(), Toast.LENGTH_LONG).show();
                } else {
                    showAlert("Alert", "Thank you for your offer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int what) {
                            if (DialogInterface.BUTTON_POSITIVE == what) {
                                finish();
                            }
                        }
                    });
                }
            }
        } else {
            Log.e(TAG, "onOfferSuccess: failure");
            Toast.makeText(getApplicationContext(), containerNode.getName(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only this screen's request code is handled. The first result entry is the CALL_PHONE
        // grant, since that is the only permission requested. If callIntent is null, a call intent
        // is rebuilt from the help number.
        if(requestCode == callPermissionRequestCode){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with removal in onStop, so onOfferSuccess fires only
        // while the screen is started.
        nterApplication.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        nterApplication.getEventBus().unregister(this);
    }
}
