/*
 * Shows the identity-verification failure screen. Its help button calls the help number, first
 * asking for CALL_PHONE when it is not granted. The permission result then places the call or
 * shows a toast.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class EVSFailedScreenActivity extends BaseTabActivity {

    JalriLixApplication application;

    LinearLayout tabJalriLix, tabProperties;
    Button helpButton;

    /**
     * Kept in a field so the permission callback can place the same call that was built before the
     * prompt.
     */
    Intent callIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evsfailed_screen);

        getSupportActionBar().setTitle("Verify Identity");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        application = (JalriLixApplication) getApplication();
        setupTabs(1, application.getEventBus(), false);


        tabJalriLix = findViewById(R.id.tabJalriLix);
        tabProperties = findViewById(R.id.tabProperties);
        helpButton = findViewById(R.id.btnHelp);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.Analytics.getInstance().logEvent("EVENT_SIGN_UP_SCREEN_HELP_BUTTON");
                callIntent = new Intent(Intent.ACTION_CALL);
                // The help_number string resource is parsed as the call URI.
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 links this prompt to the matching check in
                    // onRequestPermissionsResult; no call is made until the user answers.
                    ActivityCompat.requestPermissions(EVSFailedScreenActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow logs the back event and finishes the screen; other items go to the default
        // handling.
        if (menuItem.getItemId() == android.R.id.home) {
            analytics.Analytics.getInstance().logEvent("EVENT_EVS_FAILED_SCREEN_BACK_BUTTON");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the stored intent, or builds an equivalent call intent from help_number
                // when the field is null.
                startActivity(callIntent != null ? callIntent
                        : new Intent(Intent.ACTION_CALL, Uri.parse(getResources().getString(R.string.help_number))));
            } else {
                // A denied or empty result only shows a toast; no call is made.
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
