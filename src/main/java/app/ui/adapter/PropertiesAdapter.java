/*
 * RecyclerView adapter that lists properties with address, price and distance from a fixed origin
 * location, plus favourite, drive and info buttons on each row. Binding turns the latitude and
 * longitude strings into a distance in miles and stores the favourite state in the button's tag;
 * the favourite click handler reads that tag to tell the OnFavouriteClickListener which state is
 * requested. Drive opens a driving-directions URL from the origin to the property, and info opens
 * the property's URL in a browser.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.util.AppUtils;

import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.List;

public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.PropertyViewHolder> {


    private static String TAG = PropertiesAdapter.class.getSimpleName();

    private Context context;
    private List<PropertySummary> properties;
    private OnFavouriteClickListener favouriteListener;
    /**
     * Origin for every distance and for the directions start point; it must be non-null when a row
     * with coordinates is bound or drive is tapped.
     */
    private Location location;

    public PropertiesAdapter(Context context, List<PropertySummary> properties, Location location) {
        this.context = context;
        this.properties = properties;
        this.location = location;
        Log.d(TAG, "properties size : " + properties.size());
    }

    @NonNull
    @Override
    public PropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_property, parent, false);
        return new PropertyViewHolder(view);
    }

    public void setFavouriteListener(OnFavouriteClickListener listener) {
        this.favouriteListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PropertyViewHolder holder, int position) {
        PropertySummary currProperty = properties.get(position);

        holder.nameText.setText(currProperty.getAddress());
        // Distance stays 0 unless both coordinates are non-empty after AppUtils.emptyIfInvalid, so
        // a property without coordinates shows "0 miles".
        double dis = 0;
        if (!AppUtils.emptyIfInvalid(currProperty.getLatitude()).isEmpty()
                && !AppUtils.emptyIfInvalid(currProperty.getLongitude()).isEmpty()) {
            Location destLocation = new Location("");
            destLocation.setLatitude(Double.parseDouble(currProperty.getLatitude()));
            destLocation.setLongitude(Double.parseDouble(currProperty.getLongitude()));
            // Location.distanceTo returns meters, which AppUtils.metersToMiles converts to miles.
            dis = AppUtils.metersToMiles(location.distanceTo(destLocation));
        }

        // The int cast truncates rather than rounds, so 1.9 miles shows as "1 miles"; the price is
        // appended right after the dollar-symbol string resource.
        holder.descText.setText(holder.descText.getContext().getResources().getString(R.string.dollar_symbol)
                + currProperty.getPrice() + " | "
                + (int) dis + " miles");

        Log.e("currProperty.isFavourited()", "" + currProperty.isFavorite());

        if (currProperty.isFavorite()) {
            holder.favouriteButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(holder.favouriteButton.getContext(), R.drawable.favoritebuttonon));
            // The tag records the state the icon shows; the favourite click handler casts it back
            // to Boolean, so each bind must set it before the button can be tapped.
            holder.favouriteButton.setTag(true);
        } else {
            holder.favouriteButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(holder.favouriteButton.getContext(), R.drawable.favoritebuttonoff));
            holder.favouriteButton.setTag(false);
        }
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    public class PropertyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView descText;
        public ImageView driveButton;
        public ImageView favouriteButton;
        public ImageView infoButton;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            infoButton = itemView.findViewById(R.id.ivInfo);
            favouriteButton = itemView.findViewById(R.id.ivFavourite);
            driveButton = itemView.findViewById(R.id.ivDrive);
            descText = itemView.findViewById(R.id.tvPropertyDesc);
            nameText = itemView.findViewById(R.id.tvPropertyName);

            // Installed once per holder; the position is read with getAdapterPosition at click
            // time, so it stays current after the holder is rebound.
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (favouriteListener != null) {
                        // Requests the opposite of the current tag; this handler neither flips the
                        // tag nor changes the icon.
                        favouriteListener.onFavouriteToggled(getAdapterPosition(), !((Boolean) favouriteButton.getTag()), itemView);

                        // The event is chosen from the old state: a tag of true means the tap
                        // removes the favourite.
                        if ((Boolean) favouriteButton.getTag())
                            Analytics.getInstance().logEvent("EVENT_PROPERTY_REMOVE_FROM_FAVORITE");
                        else
                            Analytics.getInstance().logEvent("EVENT_PROPERTY_ADD_TO_FAVORITE");
                    }
                }
            });


            driveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.getInstance().logEvent("EVENT_PROPERTY_DRIVE");
                    PropertySummary mapObject = properties.get(getAdapterPosition());

                    // A missing coordinate stays 0.0, so the directions then point at latitude or
                    // longitude zero.
                    double destLatitude = 0.0;
                    double destLongitude = 0.0;
                    if (mapObject != null && !AppUtils.emptyIfInvalid(mapObject.getLatitude()).isEmpty()) {
                        destLatitude = Double.parseDouble(mapObject.getLatitude());
                    }

                    if (mapObject != null && !AppUtils.emptyIfInvalid(mapObject.getLongitude()).isEmpty()) {
                        destLongitude = Double.parseDouble(mapObject.getLongitude());
                    }

                    // Origin goes in saddr and the property in daddr: an origin 40.0,-75.0 and
                    // property 40.1,-75.2 give saddr=40.0,-75.0&daddr=40.1,-75.2&mode=driving.
                    String uri = "http://maps.google.com/maps?saddr="
                            + location.getLatitude() + ","
                            + location.getLongitude()
                            + "&daddr=" + destLatitude + ","
                            + destLongitude
                            + "&mode=driving";

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    context.startActivity(intent);
                }
            });

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PropertySummary propertySummary = properties.get(getAdapterPosition());
                    String url = propertySummary.getUrl();

                    // An empty URL shows a toast instead of opening a browser; the URL must be
                    // non-null because isEmpty is called on it.
                    if (!url.isEmpty()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        context.startActivity(browserIntent);
                    } else {
                        Toast.makeText(context, "URL is not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    /**
     * Receives the row position, the requested favourite state and the row view.
     */
    public interface OnFavouriteClickListener {
        public void onFavouriteToggled(int position, boolean isFavourited, View itemView);
    }
}
