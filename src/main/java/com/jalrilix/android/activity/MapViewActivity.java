/*
 * onCreate builds the list over this screen's own ArrayList and, if a location is stored, asks the
 * presenter for nearby properties. The answer arrives as a MixedNode on the application's event
 * bus. The screen listens to that bus only between onStart and onStop, and the handler replaces
 * the list's contents.
 */
package com.jalrilix.android.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyLocation;
import com.jalrilix.android.api.model.PropertySummary;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import app.event.MixedNode;
import app.presenter.JalriLixPresenter;
import app.ui.adapter.PropertiesAdapter;
import app.util.AppSession;

/**
 * The map tab: the properties around the stored location, as a list where no map can be drawn.
 */
public class MapViewActivity extends BaseTabActivity {

    /**
     * onPropertiesEvent refills this list in place, then tells the adapter to redraw.
     */
    private final ArrayList<PropertySummary> properties = new ArrayList<>();
    private PropertiesAdapter adapter;
    private JalriLixApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        setStatusBarColor();
        app = (JalriLixApplication) getApplication();
        setupTabs(3, app.getEventBus(), false);

        // The same possibly-null location goes both to the adapter and to the request; with no
        // stored location, nothing is requested here.
        Location location = AppSession.SessionPrefs.getLocation();
        adapter = new PropertiesAdapter(this, properties, location);
        RecyclerView recyclerView = findViewById(R.id.rvMapProperties);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (location != null) {
            PropertyLocation propertyLocation = new PropertyLocation();
            // Coordinates and the stored distance are sent as strings; for example, a latitude of
            // 51.5 becomes "51.5" and a distance of 10 becomes "10".
            propertyLocation.setLatitude("" + location.getLatitude());
            propertyLocation.setLongitude("" + location.getLongitude());
            propertyLocation.setDistance(Integer.toString(AppSession.SessionPrefs.getDistance()));
            JalriLixPresenter.getInstance().getNearbyProperties(false, propertyLocation);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Subscribe
    public void onPropertiesEvent(MixedNode node) {
        // Nodes with any other index are ignored. A disabled node shows its name as a short
        // message and leaves the list unchanged.
        if (2 == node.getIndex()) {
            if (node.isEnabled()) {
                properties.clear();
                properties.addAll(node.getEntries());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, node.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
