/*
 * Shows a looping how-to video, property title texts, a Next button and a Help button that places
 * a call. onCreate reads the intent extras before binding the views, because bindViews fills the
 * texts from propertyCoordinate. onResume sets up the video and the listeners, so they are applied
 * again each time the screen resumes. Next proceeds only for a verified contact and forwards the
 * extras to AccessCodeHowToOpenActivity. Back and Up reopen VerifyPropertyIDActivity with the same
 * extras when "from" was true; otherwise they just finish.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppSession;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

public class HowToOpenActivity extends BaseTabActivity {

    JalriLixApplication jalriLixApp;
    VideoView videoView;
    Button helpButton;
    Button nextButton;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    PropertyCoordinate propertyCoordinate;
    /**
     * Set from the boolean "from" extra; it decides whether Back and Up reopen
     * VerifyPropertyIDActivity.
     */
    boolean fromVerifyScreen = false;
    /**
     * Used when the intent has no "visitorContactStatus" extra; Next forwards it unchanged.
     */
    String visitorContactStatus = "156";
    private final int callPermissionRequestCode = 467;
    /**
     * Kept in a field so onRequestPermissionsResult can place the same call once CALL_PHONE is
     * granted.
     */
    Intent callIntent;
    String propertyId;

    protected void bindViews() {

        helpButton = findViewById(R.id.btnHelp);
        nextButton = findViewById(R.id.btnNext);
        videoView = findViewById(R.id.vdVw);

        titleText = findViewById(R.id.text1);
        subtitleText = findViewById(R.id.text2);
        detailText = findViewById(R.id.text3);

        // A null user type leaves the button texts from the layout. Only a verified employee gets
        // "Live Help"; every other user gets "Help". Both cases label Next "Next".
        if (AppSession.SessionPrefs.getUserType() != null) {
            if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee") && AppSession.SessionPrefs.isContactVerified()) {
                helpButton.setText("Live Help");
                nextButton.setText("Next");
            } else {
                helpButton.setText("Help");
                nextButton.setText("Next");
            }
        }

        // The texts are replaced only when the coordinate has both a title and a subtitle; the
        // detail line is cleared in that case.
        if(propertyCoordinate != null && propertyCoordinate.getTitle() != null && propertyCoordinate.getSubtitle() != null) {
            titleText.setText(propertyCoordinate.getTitle());
            subtitleText.setText(propertyCoordinate.getSubtitle());
            detailText.setText("");
        }
    }

    /**
     * Each field changes only when its key is present, so the defaults stand otherwise. A
     * "visitorContactStatus" key holding a null string replaces the default with null.
     */
    protected void readIntentExtras() {

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getExtras().getString("propertyId");
            }
            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) getIntent().getExtras()
                        .getSerializable("propertyCoordinate");
            }
            if (getIntent().getExtras().containsKey("from")) {
                fromVerifyScreen = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("visitorContactStatus")) {
                visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
            }
        }
    }

    protected void setupVideoAndListeners() {
        // Builds a raw resource URI from the package name and a fixed numeric resource id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755011");

        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        // Restarting on completion makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        // Setting a listener again on each resume replaces the earlier one. If the user type is
        // null or the contact is not verified, a tap does nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.SessionPrefs.getUserType() != null) {
                    if (AppSession.SessionPrefs.isContactVerified()) {
                        Intent welcomeIntent = new Intent(HowToOpenActivity.this, AccessCodeHowToOpenActivity.class);
                        // All original extras are copied first, so the explicit puts that follow
                        // overwrite the same keys with the values read or defaulted here.
                        welcomeIntent.putExtras(HowToOpenActivity.this.getIntent());
                        welcomeIntent.putExtra("propertyCoordinate", propertyCoordinate);
                        welcomeIntent.putExtra("propertyId", propertyId);
                        welcomeIntent.putExtra("visitorContactStatus", visitorContactStatus);
                        welcomeIntent.putExtra("from", fromVerifyScreen);
                        startActivity(welcomeIntent);
                        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
                    }
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.Analytics.getInstance().logEvent("EVENT_TAP_PROPERTY_ID_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(HowToOpenActivity.this.getResources()
                        .getString(R.string.help_number)));

                // Without the permission, the call waits for onRequestPermissionsResult with
                // callPermissionRequestCode; with it, the call starts at once.
                if (ContextCompat.checkSelfPermission(HowToOpenActivity.this.getApplicationContext(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HowToOpenActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the screen is routed the same way as the Up arrow in
        // onOptionsItemSelected, and the back tap is logged last.
        super.onBackPressed();
        if (fromVerifyScreen) {
            Intent intentProperty = new Intent(HowToOpenActivity.this, VerifyPropertyIDActivity.class);
            intentProperty.putExtras(getIntent());
            startActivity(intentProperty);
            finish();
        } else {
            finish();
        }
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_open);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        setStatusBarColor();
        jalriLixApp = (JalriLixApplication) getApplication();
        setupTabs(1, jalriLixApp.getEventBus(), false);

        readIntentExtras();
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the Up tap as consumed; other items go to the base class.
        if (item.getItemId() == android.R.id.home) { // 16908332
            if (fromVerifyScreen) {
                Intent intentProperty = new Intent(HowToOpenActivity.this, VerifyPropertyIDActivity.class);
                intentProperty.putExtras(getIntent());
                startActivity(intentProperty);
                finish();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == callPermissionRequestCode) {
            // An empty grantResults counts as a denial and shows the toast. If callIntent is null,
            // the same call is rebuilt from help_number.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the video and attaches the listeners on every resume, not just the first.
        setupVideoAndListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so bus events reach this activity only while it is
        // started.
        jalriLixApp.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        jalriLixApp.getEventBus().unregister(this);
    }

}
