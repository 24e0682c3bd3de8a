/*
 * Lists properties within a chosen distance of the session location and lets the user change that
 * distance with a seek bar. The bar starts at the distance stored in session prefs; releasing it
 * stores the new value and sends a new request built from the current session location. Requests
 * go through the shared presenter, and results come back on the application's event bus while the
 * fragment is between onStart and onStop. Index 2 replaces the list, index 6 re-reads the location
 * and requests again, and a disabled event shows its name as a toast.
 */
package fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.MixedNode;
import app.presenter.JalriLixPresenter;
import app.ui.adapter.PropertiesAdapter;
import app.util.AppSession;
import app.util.DividerItemDecoration;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyFavorite;
import com.jalrilix.android.api.model.PropertyLocation;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NearbyPropertiesFragment extends Fragment implements PropertiesAdapter.OnFavouriteClickListener {

    Location location;
    JalriLixApplication application;
    List<PropertySummary> properties = new ArrayList<>();
    PropertiesAdapter adapter;
    RecyclerView recyclerView;
    SeekBar distanceBar;
    /**
     * This radius is sent with every request; the default of 10 is replaced by the stored value in
     * onCreateView.
     */
    int distance = 10;

    private final String tag = "NearbyPropertiesFrag";

    public NearbyPropertiesFragment() {
        // Required empty public constructor
    }

    public static NearbyPropertiesFragment newInstance() {
        NearbyPropertiesFragment fragment = new NearbyPropertiesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (JalriLixApplication) getActivity().getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();
        application.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_properties, container, false);

        recyclerView = view.findViewById(R.id.rvProperties);
        distanceBar = view.findViewById(R.id.sbDistance);

        int dbDistance = AppSession.SessionPrefs.getDistance();
        distance = dbDistance;
        // The bar shows the stored distance, but requests read the distance field, which the bar
        // changes only when a drag ends.
        distanceBar.setProgress(distance);

        // This value is used without a null check here and in the request below, so the session
        // must already hold a location when this view is built.
        location = AppSession.SessionPrefs.getLocation();

        // The adapter shares the properties list, which the index-2 handler refills in place.
        adapter = new PropertiesAdapter(getActivity(), properties, location);
        adapter.setFavouriteListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Only onStopTrackingTouch acts, so one request goes out per drag rather than one per
        // progress step.
        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                distance = seekBar.getProgress();

                AppSession.SessionPrefs.setDistance(distance);
                // Re-read so that a location updated in the session since the view was built is
                // the one used.
                location = AppSession.SessionPrefs.getLocation();

                requestNearbyProperties("" + location.getLatitude(), "" + location.getLongitude());
            }
        });

        // The initial request goes out from onCreateView; concatenation turns the coordinates into
        // decimal strings, e.g. 12.5 becomes "12.5".
        requestNearbyProperties("" + location.getLatitude(), "" + location.getLongitude() );

        return view;
    }

    @Override
    public void onFavouriteToggled(int position, boolean isChecked, View view) {
        PropertyFavorite propRecord = new PropertyFavorite();
        Log.i(tag, "propertyFavClicked");
        // parseInt throws NumberFormatException if the id string at this position is not a decimal
        // integer.
        propRecord.setPropertyId(Integer.parseInt(properties.get(position).getPropertyId()));
        propRecord.setCustomerId(AppSession.SessionPrefs.getCustomerId());

        JalriLixPresenter.getInstance().updatePropertyFavStatus(isChecked, propRecord);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void requestNearbyProperties(String latitude, String longitude) {
        PropertyLocation propLoc = new PropertyLocation();
        propLoc.setLatitude(latitude );
        propLoc.setLongitude( longitude );
        // The distance is sent as a string, e.g. 10 becomes "10".
        propLoc.setDistance( Integer.toString(distance));

        JalriLixPresenter.getInstance().getNearbyProperties(false, propLoc);
    }

    /**
     * Event from Eventbus
     */

    @Subscribe
    public void onPropertiesEvent(MixedNode node) {
        if (2 == node.getIndex()) {
            if (node.isEnabled()) {
                properties.clear();
                properties.addAll(node.getEntries());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), node.getName(), Toast.LENGTH_SHORT).show();
            }
        } else if (6 == node.getIndex()) {
            if (node.isEnabled()) {
                // The fresh session location is used for the repeated request.
                location = AppSession.SessionPrefs.getLocation();

                requestNearbyProperties("" + location.getLatitude(), "" + location.getLongitude() );

            } else {
                Toast.makeText(getActivity(), node.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
