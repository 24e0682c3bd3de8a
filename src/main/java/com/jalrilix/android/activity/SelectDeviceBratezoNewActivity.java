/*
 * Lists nearby locks found by a scan that onCreate starts through the inherited startScanning
 * under the "Activate" tag. Updates arrive through the overridden onLocksUpdated, which refills
 * this screen's list and refreshes the adapter. Choosing a lock stops the scan under the same tag,
 * then opens the next screen with this screen's extras.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;

import java.util.ArrayList;

import app.ui.adapter.IgloolockSignalAdapter;
import co.bratezo.ble.lock.IglooLock;

/**
 * Scans for the Bratezo locks nearby and lists them by signal; picking one goes on to
 * PropertyIdSetupActivity with this screen's extras.
 */
public class SelectDeviceBratezoNewActivity extends BaseTabActivity implements IgloolockSignalAdapter.OnSignalLockClickListener {

    private final ArrayList<IglooLock> locks = new ArrayList<>();
    private IgloolockSignalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_bratezo_new);
        setStatusBarColor();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        setupTabs(5, ((JalriLixApplication) getApplication()).getEventBus(), false);

        adapter = new IgloolockSignalAdapter(this, locks, this);
        RecyclerView recyclerView = findViewById(R.id.rvLocks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        startScanning("Activate");
    }

    @Override
    protected void onLocksUpdated(ArrayList<IglooLock> list) {
        // The base handling runs first. Then the whole list is replaced with the latest results,
        // so locks missing from them drop out.
        super.onLocksUpdated(list);
        locks.clear();
        locks.addAll(list);
        adapter.refresh();
    }

    @Override
    public void onLockSelected(IglooLock lock) {
        // Uses the same "Activate" tag that onCreate passed to startScanning.
        stopScanning("Activate");
        Intent intent = new Intent(this, PropertyIdSetupActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow set in onCreate arrives as android.R.id.home and simply finishes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
