/*
 * Shows the customer's favourited properties as a vertical list and keeps that list in step with
 * results posted on the application's event bus. The fragment listens on the bus only between
 * onStart and onStop, and it asks the shared presenter for the list once its view exists. An event
 * with index 4 replaces the list contents, an event with index 6 makes it ask for the list again,
 * and a disabled event of either kind shows its name as a toast. Toggling a favourite in a row
 * sends that property's id and the session customer id to the presenter.
 */
package fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrilix.android.api.model.CustomerIdRecord;
import com.jalrilix.android.api.model.PropertyFavorite;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoritedPropertiesFragment extends Fragment implements PropertiesAdapter.OnFavouriteClickListener {

    JalriLixApplication application;
    /**
     * The same list instance is handed to the adapter, so results are cleared and refilled in
     * place and the adapter is then notified; replacing the reference would leave the adapter
     * showing the old list.
     */
    List<PropertySummary> properties = new ArrayList<>();
    PropertiesAdapter adapter;
    RecyclerView recyclerView;

    private final String tag = "FavoritedProFragment";


    public FavoritedPropertiesFragment() {
        // Required empty public constructor
    }

    public static FavoritedPropertiesFragment newInstance() {
        FavoritedPropertiesFragment fragment = new FavoritedPropertiesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onStart and onStop use it to reach the event bus; the fragment is
        // attached to its activity by the time onCreate runs.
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

        View view = inflater.inflate(R.layout.fragment_properties, container, false);
        recyclerView = view.findViewById(R.id.rvProperties);
        recyclerView = view.findViewById(R.id.rvProperties);

        // If the session holds no location, this empty-provider Location keeps its latitude and
        // longitude at 0.
        Location location = new Location("");
        if (AppSession.SessionPrefs.getLocation() != null) {
            location.setLatitude(AppSession.SessionPrefs.getLocation().getLatitude());
            location.setLongitude(AppSession.SessionPrefs.getLocation().getLongitude());
        }
        adapter = new PropertiesAdapter(getActivity(), properties, location);
        adapter.setFavouriteListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested after onCreateView has built the adapter, which the index-4 event handler
        // notifies.
        requestFavorites();
    }

    private void requestFavorites(){
        // The record goes to the presenter with no fields set here.
        CustomerIdRecord custRecord = new CustomerIdRecord();
        JalriLixPresenter.getInstance().getFavouriteProperties(custRecord);
    }

    // Updating Favorite status
    @Override
    public void onFavouriteToggled(int position, boolean isChecked, View view) {
        Log.i(tag, "propertyFavClicked");
        PropertyFavorite propRecord = new PropertyFavorite();
        // The position indexes the same list the adapter shows; parseInt throws
        // NumberFormatException if the id string is not a decimal integer.
        propRecord.setPropertyId(Integer.parseInt(properties.get(position).getPropertyId()));
        propRecord.setCustomerId(AppSession.SessionPrefs.getCustomerId());

        JalriLixPresenter.getInstance().updatePropertyFavStatus(isChecked, propRecord);
    }

    /**
     * Event from Eventbus
     */

    @Subscribe
    public void onPropertiesEvent(MixedNode node) {
        if (4 == node.getIndex()) {
            if (node.isEnabled()) {
                properties.clear();
                properties.addAll(node.getEntries());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), node.getName(), Toast.LENGTH_SHORT).show();
            }
        } else if (6 == node.getIndex()) {
            if (node.isEnabled()) {
                requestFavorites();
            } else {
                Toast.makeText(getActivity(), node.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
