/*
 * Shows a message passed in the intent's "message" extra on a single screen whose up button
 * finishes it.
 */
package com.jalrilix.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

public class BrateZoRePairActivity extends BaseTabActivity {
    JalriLixApplication app;
    private TextView pairedMessageView;
    String message = "";
    /**
     * A missing extra leaves message as the empty string, so the text view is cleared rather than
     * given null.
     */
    private void readIntentExtras() {
        app = (JalriLixApplication) getApplication();
        setupTabs(5, app.getEventBus(), true);
        if (getIntent().getStringExtra("message") != null) {
            message = getIntent().getStringExtra("message");
        }
    }

    /**
     * Needs setContentView and readIntentExtras to have run first, which onCreate does in that
     * order.
     */
    private void initViews() {
        pairedMessageView = (TextView) findViewById(R.id.tvMsgLockPaired);
        pairedMessageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bratezo_re_pair);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        readIntentExtras();
        initViews();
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

   
    /**
     * When the activity is stopped the onStop() method is called.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // app is set in readIntentExtras during onCreate, so it is non-null by the time onStop
        // runs.
        app.getEventBus().unregister(this);
    }

    /**
     * Only delegates to the base class and adds no menu of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
