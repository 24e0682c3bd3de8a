/*
 * Shows an academy step with a tappable toggle row and a Next button that moves the visit on to a
 * lock-instructions screen. onCreate reads the property id, the PropertyCoordinate, the "from"
 * flag and the visitor contact status from the intent, then binds the views and attaches the
 * listeners. Next picks the follow-up activity from the coordinate's lock manufacturer, passes on
 * all incoming extras together with these values, and finishes this screen. The activity is
 * registered on the application EventBus only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

public class AcademyActivity extends BaseTabActivity {

    JalriLixApplication app;
    private CheckBox toggleCheckBox;
    private LinearLayout toggleLayout;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Academy");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);
        readIntentExtras();
        bindViews2();
        // A tap anywhere on the row flips the checkbox, so the whole row acts as its touch target.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCheckBox.setChecked(!toggleCheckBox.isChecked());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });
    }

    /**
     * Must run before the listeners in onCreate are attached, or they would be set on null fields.
     */
    private void bindViews2() {
        toggleCheckBox = (CheckBox) findViewById(R.id.swh);
        toggleLayout = (LinearLayout) findViewById(R.id.llSwitch);
        nextButton = (Button) findViewById(R.id.btnNext);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are delivered only while the screen is
        // visible.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    /**
     * Defaults that stay in place when the intent lacks the matching extra.
     */
    boolean isFromFlow = false;
    String visitorContactStatus = "156";

    /**
     * Each value is read only when its key exists, so a missing extra leaves the field's default.
     * A null extras bundle skips all four reads.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                userId = getIntent().getExtras().getString("propertyId");
            }
            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                currentUser = (PropertyCoordinate) getIntent().getExtras().getSerializable(
                        "propertyCoordinate");
            }
            if (getIntent().getExtras().containsKey("from")) {
                // Bundle.getBoolean returns the false default when "from" was stored with a
                // different type.
                isFromFlow = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("visitorContactStatus")) {
                visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
            }
        }
    }

    /**
     * Without a coordinate or a manufacturer, Next does nothing. Manufacturer matching ignores
     * case: "lockly" and "Bratezo" get their own screens, and every other value goes to the
     * access code screen.
     */
    private void openNextScreen() {
        if (currentUser == null || currentUser.getLockManufacturer() == null) return;
        if (currentUser.getLockManufacturer().equalsIgnoreCase("lockly")) {
            Intent intent = new Intent(this, HowToOpenActivity.class);
            // All incoming extras are copied first, and the explicit puts that follow overwrite
            // the same keys. Any key missing from the incoming intent therefore arrives carrying
            // this screen's default.
            intent.putExtras(getIntent());
            intent.putExtra("propertyCoordinate", currentUser);
            intent.putExtra("propertyId", userId);
            intent.putExtra("visitorContactStatus", visitorContactStatus);
            intent.putExtra("from", isFromFlow);
            startActivity(intent);
            // Finishing removes this screen from the back stack, and the transition override
            // animates the switch.
            finish();
            overridePendingTransition(R.anim.screen_enter,
                    R.anim.screen_out);
        } else if (currentUser.getLockManufacturer().equalsIgnoreCase("Bratezo")) {
            Intent intent = new Intent(this, IglooLockHowToOpenActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("propertyCoordinate", currentUser);
            intent.putExtra("propertyId", userId);
            // This branch sends no explicit visitorContactStatus, so the next screen gets it only
            // when it was among the copied extras.
            intent.putExtra("from", isFromFlow);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.screen_enter,
                    R.anim.screen_out);
        } else {
            Intent intent = new Intent(this, AccessCodeActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("propertyCoordinate", currentUser);
            intent.putExtra("propertyId", userId);
            intent.putExtra("visitorContactStatus", visitorContactStatus);
            intent.putExtra("from", isFromFlow);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.screen_enter,
                    R.anim.screen_out);
        }
    }
}
