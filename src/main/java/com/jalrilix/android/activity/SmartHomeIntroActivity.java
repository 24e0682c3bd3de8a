/*
 * Shows an intro screen for smart home setup: Next opens SmartHomeSerialNoActivity with this
 * screen's intent extras, the FAQ text opens a web support article, and the up button closes the
 * screen.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class SmartHomeIntroActivity extends BaseTabActivity {
    Button nextButton;
    TextView faqView;
    JalriLixApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_intro);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        getSupportActionBar().setTitle("Keyhaven Smart Home");
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), false);
        faqView = findViewById(R.id.tvFaq);

        nextButton = findViewById(R.id.btnNext);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SmartHomeSerialNoActivity.class);
                // Copies all incoming extras so the property id reaches the serial number screen.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the address to whichever app on the device handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://support.keyhaven.example/support/solutions/articles/63000263650-smart-home-connections-faq"));
                startActivity(intent);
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

}
