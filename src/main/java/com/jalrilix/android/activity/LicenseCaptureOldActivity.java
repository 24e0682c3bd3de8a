/*
 * Offers three actions on a tabbed screen. Scan logs an event and asks for camera permission if it
 * is missing. Driver info opens SignUpActivity with the values this screen carries. Help places a
 * phone call to the help number. Four values (propertyId, propertyCoordinate, flow,
 * visitorContactStatus) come from the saved-state bundle when the activity is recreated, and from
 * the launching intent otherwise. onSaveInstanceState writes them back so they survive recreation.
 * Call permission is requested at runtime, and the call is placed either right away or from
 * onRequestPermissionsResult once it is granted.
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import analytics.Analytics;
import app.util.AppUtils;

public class LicenseCaptureOldActivity extends BaseTabActivity {
    Button scanBarcodeButton;
    Button driverInfoButton;
    Button helpButton;

    LinearLayout tabJalriLixLayout;
    LinearLayout tabPropertiesLayout;

    /**
     * Built on each help click and reused after a call permission grant. It is not saved in
     * onSaveInstanceState, so it can be null after recreation.
     */
    Intent callIntent;
    String propertyId;
    String flow;

    PropertyCoordinate propertyCoordinate;
    String visitorContactStatus;

    JalriLixApplication app;
    public final String defaultContactStatus = "NONE";
    /**
     * The two request codes tell onRequestPermissionsResult whether a result belongs to the camera
     * request or the call request.
     */
    private final int cameraRequestCode = 457;
    private final int callRequestCode = 467;

    String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_capture);
        setStatusBarColor();

        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(com.jalrilix.android.R.drawable.backbutton);

        // Saved state takes precedence over the intent. Only keys that were saved are read, so any
        // value skipped in onSaveInstanceState stays null after restore.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyId")) {
                propertyId = savedInstanceState.getString("propertyId");
            }
            if (savedInstanceState.containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            }
            if (savedInstanceState.containsKey("flow")) {
                flow = savedInstanceState.getString("flow");
            }
            if (savedInstanceState.containsKey("visitorContactStatus")) {
                visitorContactStatus = savedInstanceState.getString("visitorContactStatus");
            }
        } else {
            // On a fresh launch each value is read straight from the intent. A missing extra
            // leaves its field null.
            flow = getIntent().getStringExtra("flow");
            propertyId = getIntent().getStringExtra("propertyId");
            propertyCoordinate = ((PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate"));
            visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
        }

        scanBarcodeButton = findViewById(R.id.btnScanBarcode);
        driverInfoButton = findViewById(R.id.btnDriverInfo);
        helpButton = findViewById(R.id.btnHelp);
        tabJalriLixLayout = findViewById(R.id.tabJalriLix);
        tabPropertiesLayout = findViewById(R.id.tabProperties);
        scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_CHANNEL_SCAN_BUTTON");
                if (ContextCompat.checkSelfPermission(LicenseCaptureOldActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LicenseCaptureOldActivity.this, cameraPermissions, cameraRequestCode);
                }
            }
        });
        driverInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_CHANNEL_SCREEN_TYPE_BUTTON");
                Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("flow", flow);
                // SignUpActivity receives the four carried values plus licenseScan set to false.
                intent.putExtra("licenseScan", false);
                intent.putExtra("visitorContactStatus", visitorContactStatus);
                startActivity(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                // Without CALL_PHONE the handler requests it and returns, and the call is then
                // placed in onRequestPermissionsResult. The help analytics event is logged only on
                // the direct path, when permission was already held.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LicenseCaptureOldActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callRequestCode);
                    return;
                } else {
                    Analytics.getInstance().logEvent("EVENT_CHANNEL_SCREEN_HELP_BUTTON");
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int iRequestCode, String[] arrPermissions, int[] iArrGrantResults) {
        super.onRequestPermissionsResult(iRequestCode, arrPermissions, iArrGrantResults);
        if (iRequestCode == cameraRequestCode) {
            if (iArrGrantResults.length > 0) {
                int cameraPermission = iArrGrantResults[0];
            }
        } else if (iRequestCode == callRequestCode) {
            if (iArrGrantResults.length > 0 && iArrGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rebuilds the call intent if it was lost, for example when the activity was
                // recreated between the request and this result.
                if (callIntent == null) {
                    callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                }
                startActivity(callIntent);
            } else {
                // Reached when the user denies the request or the result array is empty (an
                // interrupted request), so no call is made.
                Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Blank strings are not saved. For example, a propertyId of "" is dropped here and comes
        // back as null after recreation, not as "".
        if (!AppUtils.isBlank(propertyId)) {
            outState.putString("propertyId", propertyId);
        }
        if (!AppUtils.isBlank(flow)) {
            outState.putString("flow", flow);
        }
        if (propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", propertyCoordinate);
        }
        // visitorContactStatus is saved whenever it is non-null, even if blank, unlike propertyId
        // and flow.
        if (visitorContactStatus != null) {
            outState.putString("visitorContactStatus", visitorContactStatus);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
