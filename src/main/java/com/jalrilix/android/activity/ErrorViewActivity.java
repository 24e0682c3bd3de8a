/*
 * Shows a lock installation error and returns the user's choice to the caller as a result intent.
 * The intent carries all incoming extras plus a "NavTo" extra of "navToProperty" or
 * "navToSelectIgloo". Leaving without a choice reports RESULT_CANCELED, set while reading the
 * extras. A help button calls the help number, asking for CALL_PHONE with request code 123 when
 * needed.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.bratezo.ble.lock.IglooLock;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class ErrorViewActivity extends BaseTabActivity {
    private JalriLixApplication application;
    private Button backToAddressButton;
    private Button backToScanButton;
    private Button liveHelpButton;
    private String message;
    private String title;
    private TextView messageView;
    private IglooLock lock2;

    /**
     * Returns RESULT_OK with the incoming extras plus NavTo set to navToProperty, then closes so
     * the caller can route on that value.
     */
    private void navigateToProperty() {
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra("NavTo", "navToProperty");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Same as navigateToProperty but with navToSelectIgloo; used by both the scan button and back.
     */
    private void navigateToSelectIgloo() {
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra("NavTo", "navToSelectIgloo");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void callHelpLine() {
        analytics.Analytics.getInstance().logEvent("EVENT_TAP_SIGN_IN_SCREEN_HELP_BUTTON");
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The help_number string resource is parsed as the call URI; the intent is only local, so
        // the permission callback builds its own.
        callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ErrorViewActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            startActivity(callIntent);
        }
    }

    private void readIntentExtras() {
        // Default result, so finishing without a choice reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED);
        message = getIntent().getStringExtra("msg");
        if (getIntent().getStringExtra("lock") != null) {
            lock2 = getIntent().getParcelableExtra("lock");
        }
        title = getIntent().getStringExtra("title");
    }

    /**
     * Back reports the same navToSelectIgloo result as the scan button; the result is set and
     * finish is requested before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        navigateToSelectIgloo();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_view);
        readIntentExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Falls back to the default title when the "title" extra is missing or empty.
        getSupportActionBar().setTitle(!TextUtils.isEmpty(title) ? title : "Lock Install Error");
        setStatusBarColor();
        application = (JalriLixApplication) getApplication();
        setupTabs(5, application.getEventBus(), false);

        messageView = (TextView) findViewById(R.id.tvMsg);
        backToAddressButton = (Button) findViewById(R.id.btnBackToAddress);
        backToScanButton = (Button) findViewById(R.id.btnBackToScan);
        liveHelpButton = (Button) findViewById(R.id.btnLiveHelp);

        // A missing "msg" extra leaves message null, which is passed to setText as is.
        messageView.setText(message);
        backToAddressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToProperty();
            }
        });
        backToScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSelectIgloo();
            }
        });

        liveHelpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callHelpLine();
            }
        });
        // The label depends on the from_select_community extra, false by default; the button's
        // action stays navToProperty either way.
        backToAddressButton.setText(getIntent().getBooleanExtra("from_select_community", false) ? "Back to Address" : "Back to Search");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 matches the request made in callHelpLine; the call intent is rebuilt here because
        // callHelpLine keeps it only in a local variable.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                startActivity(callIntent);
            } else {
                // A denied or empty result shows a toast and places no call.
                Toast.makeText(getApplicationContext(), "Allow Permission from settings to make PHONE CALL", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
