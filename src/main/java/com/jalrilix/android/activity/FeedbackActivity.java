/*
 * Collects a star rating and two free-text comments for a property visit and sends them through
 * the presenter as the remarks of an existing visit log. The visit, property and customer are
 * identified by extras on the launching intent. The server's answer arrives later as a StringNode
 * on the application event bus, which this activity receives only between onStart and onStop. On
 * success it shows a thank-you dialog whose OK button hands off to ReviewDialogClickListener.
 * Other buttons open the offer screen, or place a help call after asking for the phone permission
 * when it is missing.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.event.StringNode;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.VisitLog;

import app.presenter.JalriLixPresenter;

import analytics.Analytics;

import org.greenrobot.eventbus.Subscribe;

public class FeedbackActivity extends BaseTabActivity {

    TextView submitView;
    TextView placeOfferView;
    RatingBar ratingBar;
    Button helpButton;
    EditText likeCommentsInput;
    EditText dislikeCommentsInput;

    /**
     * Kept as a field so onRequestPermissionsResult can start the same call after the user grants
     * CALL_PHONE.
     */
    Intent callIntent;
    /**
     * Ties the permission request to its result; onRequestPermissionsResult ignores any other
     * request code.
     */
    private final int callPermissionRequestCode = 467;

    private JalriLixApplication application;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a launch with extras navigates here. With the sign-up flag set, the user goes to
        // VerifyPropertyIDActivity carrying the same extras, and CLEAR_TOP brings an existing
        // instance forward and drops the activities above it.
        if (getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("isFromSignUpFlow", false)) {
                Intent intent = new Intent(FeedbackActivity.this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }

        // Logged on every back press, whichever branch ran above.
        Analytics.getInstance().logEvent("EVENT_FEEDBACK_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Must be set here, because onStart uses it to register on the event bus.
        application = (JalriLixApplication) getApplication();
        setupTabs(1, application.getEventBus(), false);

        placeOfferView = findViewById(R.id.tvPlaceOffer);
        submitView = findViewById(R.id.tvSubmit);
        ratingBar = findViewById(R.id.rbRating);
        helpButton = findViewById(R.id.btnHelp);
        likeCommentsInput = findViewById(R.id.etLikeComments);
        dislikeCommentsInput = findViewById(R.id.etDislikeComments);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_FEEDBACK_SCREEN_SUBMIT_BUTTON");
                // update rating and remarks of the visit log
                String customerId = getIntent().getStringExtra("customerId");
                SignupRequest requestUser = (SignupRequest) getIntent().getSerializableExtra("signUp");
                String propertyId = getIntent().getStringExtra("propertyId");
                String customerVisitId = getIntent().getStringExtra("customerVisitId");
                VisitLog visitLog = new VisitLog();
                visitLog.setPropertyId(propertyId);
                // TextUtils.isEmpty also treats null text as empty, so a blank field puts "" into
                // the remark rather than null.
                String likeComments = TextUtils.isEmpty(likeCommentsInput.getText())?"":likeCommentsInput.getText().toString();
                String dislikeComments = TextUtils.isEmpty(dislikeCommentsInput.getText())?"":dislikeCommentsInput.getText().toString();
                // The float rating becomes text by concatenation, so four stars gives "4.0". The
                // format resource receives the rating, the likes and the dislikes in that order.
                visitLog.setRemarks(getResources().getString(R.string.visit_log_remarks_new, ratingBar.getRating() + "", likeComments, dislikeComments));
                // The visit log is chosen by the customerVisitId extra, and the reply comes back
                // through onVisitLogResponse.
                JalriLixPresenter.getInstance().updateVisitLog(customerVisitId, visitLog);
            }
        });

        placeOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId = getIntent().getStringExtra("customerId");
                String propertyId = getIntent().getStringExtra("propertyId");
                Log.e(TAG, "onClick: " + "customerId = " + customerId + " --- propertyId = " + propertyId);
                // Passes on the same customer and property ids this screen was launched with.
                startActivity(new Intent(getApplicationContext(), PlaceOfferActivity.class)
                        .putExtra("customerId", customerId)
                        .putExtra("propertyId", propertyId));
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("EVENT_FEEDBACK_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                // The help number comes from a string resource and is parsed as the call's data
                // URI.
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // Without CALL_PHONE the call is not placed here; it is started from
                // onRequestPermissionsResult once the user grants the permission.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                } else {
                    startActivity(callIntent);
                }
            }
        });

        likeCommentsInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    // move on to the next field once the comment has more than three lines
                    if (likeCommentsInput.getLineCount() > 3) {
                        dislikeCommentsInput.requestFocus();
                    }
                    // Returning false lets the EditText still handle Enter itself, so this
                    // listener only adds the focus move.
                    return false;
                }
                return false;
            }
        });

        dislikeCommentsInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // close the keyboard once the comment has more than three lines
                    if (dislikeCommentsInput.getLineCount() > 3) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dislikeCommentsInput.getWindowToken(), 0);
                    }
                    // False again, so Enter keeps its normal effect in the field.
                    return false;
                }
                return false;
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPermissionRequestCode) {
            // grantResults can be empty when the request is interrupted. Only the first entry is
            // checked, because only CALL_PHONE was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // callIntent is null when the activity was recreated between the request and the
                // result, so it is rebuilt from the same resource.
                if (callIntent == null) {
                    callIntent = new Intent(Intent.ACTION_CALL).setData(Uri.parse(getResources().getString(R.string.help_number)));
                }
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so a visit-log reply that arrives while the
        // activity is stopped is not delivered to this screen.
        application.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }

    @Subscribe
    public void onVisitLogResponse (StringNode node) {
        // A status of 1 counts as success; any other status shows the node's own message instead.
        if( 1 == node.getStatus()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("Thank you for your feedback.");
            // The listener gets this activity so it can launch the review flow and navigate
            // afterwards.
            builder.setPositiveButton("OK", new ReviewDialogClickListener(this));
            builder.create().show();
        } else {
            Toast.makeText(this,node.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
