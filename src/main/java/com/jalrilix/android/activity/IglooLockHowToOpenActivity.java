package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import analytics.Analytics;

/**
 * This activity shows how to open the lock to the user, including a video view of how-to steps.
 */
public class IglooLockHowToOpenActivity extends BaseTabActivity {

    /**
     * Video View of how-to.
     */
    VideoView videoView;
    /**
     * The Next button, to open the access code screen.
     */
    private Button nextButton;
    /**
     * A button to call for help.
     */
    private Button helpButton;
    /**
     * The intent to make a call.
     */
    private Intent helpCallIntent;
    /**
     * A unique code to check the call permission.
     */
    private final int callPermissionRequestCode = 888;
    /**
     * The coordinate data of the property.
     */
    PropertyCoordinate propertyCoordinate;

    /**
     * If the screen was opened from the verify property page.
     */
    boolean fromVerify = false;
    /**
     * TextView for displaying the second step on how-to.
     */
    private TextView stepTwoText;
    /**
     * The property ID.
     */
    String propertyId;

    /**
     * the application instance
     */
    JalriLixApplication app;

    private void finishWithBack() {
        // When coming from verification, the verify screen is reopened with this screen's extras
        // before this one finishes.
        if (fromVerify) {
            Intent i = new Intent(this, VerifyPropertyIDActivity.class);
            i.putExtras(getIntent());
            startActivity(i);
        }
        finish();
        Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_BACK_BUTTON");
    }

    /**
     * When The Help button is clicked this method will call the help number.
     */
    private void callHelpNumber() {
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_HELP_BUTTON");
        // Kept in a field so onRequestPermissionsResult can place the same call once permission is
        // granted.
        helpCallIntent = new Intent(Intent.ACTION_CALL);

        helpCallIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));

        // ACTION_CALL needs the CALL_PHONE runtime permission. Without it, the permission is
        // requested and the call waits for the result.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
        } else {
            startActivity(helpCallIntent);
        }
    }

    /**
     * This method will read the Intent Extras from the previous screen.
     */
    private void readIntentExtras() {
        setupTabs(1, app.getEventBus(), false);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
            }
            if (getIntent().getExtras().containsKey("from")) {
                // Read as a boolean; a missing or non-boolean value gives false.
                fromVerify = getIntent().getExtras().getBoolean("from", false);
            }

            if (getIntent().getExtras().containsKey("propertyId")) {
                propertyId = getIntent().getStringExtra("propertyId");
            }
        }
    }

    /**
     * This method will initial views before they are displayed to the user.
     */
    private void initViews() {

        nextButton = findViewById(R.id.btnNext);
        helpButton = findViewById(R.id.btnHelp);
        stepTwoText = findViewById(R.id.tvStep2);
        videoView = findViewById(R.id.vdVw);

        //show on lock button
        String text = getString(R.string.press_lock_icon);

        SpannableString ss = new SpannableString(text);


        Drawable drawable = getResources().getDrawable(R.drawable.ic_lock);
        // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // The press_lock_icon string must contain an "@", and that one character is replaced by
        // the lock icon. Without it, indexOf gives -1 and setSpan throws.
        ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), ss.toString().indexOf("@"), ss.toString().indexOf("@") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        stepTwoText.setText(ss);

        nextButton.setOnClickListener(this::openAccessCode);

        helpButton.setOnClickListener(this::onHelpClicked);
    }

    /**
     * This method will create the access code screen and pass all the extras to it.
     *
     * @param view the clicked view
     */
    private void openAccessCode(View view) {
        Intent intent = new Intent(this, AccessCodeBratezo.class);
        // All incoming extras are copied first, then propertyCoordinate and propertyId are written
        // explicitly over them.
        intent.putExtras(getIntent());
        intent.putExtra("propertyCoordinate", propertyCoordinate);
        intent.putExtra("propertyId", propertyId);
        intent.putExtra("visitorContactStatus", "156");
        startActivity(intent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    /**
     * This method overrides the original onBackPressed method.
     * In addition to the default super method, it will finish the current activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithBack();
    }

    /**
     * onCreate is called every time the activity is created.
     *
     * @param savedInstanceState the saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igloo_home_staff);
        // app must be set before readIntentExtras, whose setupTabs call uses its event bus.
        app = (JalriLixApplication) getApplication();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        readIntentExtras();
        initViews();
    }

    /**
     * This method overrides the original on options item selected method.
     * In addition to the default super method, it will finish the current activity.
     *
     * @param item the selected menu item
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the help call once the call permission has been granted.
     *
     * @param requestCode  The request code passed into the permission request.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPermissionRequestCode) {
            // An empty result array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(helpCallIntent != null ? helpCallIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method is called every time the Activity is brought back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Lock names starting with "IGK" get the keybox demo; any other or null name gets the
        // deadbolt demo.
        int demoResourceId = (propertyCoordinate.getLockSerial() != null && propertyCoordinate.getLockSerial().startsWith("IGK")) ? R.raw.bratezo_keybox_demo : R.raw.bratezo_deadbolt_demo;
        // The video is reloaded and restarted on every resume, so returning to the screen plays it
        // from the beginning.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + demoResourceId);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            /**
             * The video player will loop as long as the Activity is displayed.
             *
             * @param mp the media player
             */
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the video for as long as the screen is shown.
                videoView.start();
            }
        });
    }


    /**
     * When the activity is first started, onStart() is called.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app.getEventBus().register(this);
    }

    /**
     * When the activity is stopped the onStop() method is called.
     */
    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    private void onHelpClicked(View view) {
        callHelpNumber();
    }
}
