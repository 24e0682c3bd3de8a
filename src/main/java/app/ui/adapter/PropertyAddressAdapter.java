/*
 * RecyclerView adapter that shows each property request's ID, lot number and address as labelled
 * text and reports row taps to an ItemClickListener. onBindViewHolder passes the item and position
 * to the holder's bind, which fills the three labels and replaces the row's click listener each
 * time.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfoRequest;

import java.util.ArrayList;

public class PropertyAddressAdapter extends RecyclerView.Adapter<PropertyAddressAdapter.AddressViewHolder> {

    private static final String TAG = "j";
    private Context context;
    private ArrayList<DeviceInfoRequest> properties;
    private ItemClickListener<DeviceInfoRequest> listener;

    public PropertyAddressAdapter(Context context, ArrayList<DeviceInfoRequest> properties, ItemClickListener<DeviceInfoRequest> listener) {
        this.context = context;
        this.properties = properties;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_property_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        DeviceInfoRequest property = properties.get(position);
        // Logs the property ID at error level on every bind, before bind logs the address.
        Log.e(TAG, "onBindViewHolder:item.getPropertyId() = " + property.getPropertyId());
        holder.bind(position, property);
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView idText;
        TextView lotText;
        TextView addressText;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.txtPropertyId);
            lotText = itemView.findViewById(R.id.txtLotNum);
            addressText = itemView.findViewById(R.id.txtAddress);
        }

        /**
         * Runs on every bind, so a recycled holder gets new text and a click listener for this
         * position and item.
         */
        public void bind(final int position, final DeviceInfoRequest resp) {

            idText.setText(String.format("Property ID: %s", resp.getPropertyId()));
            Log.e(TAG, "bindData: resp.getAddress() = " + resp.getAddress());
            // Lot number and address each fall back to "Loading..." when null or empty per
            // TextUtils.isEmpty, so an empty lot number renders as "Lot Number: Loading..."; the
            // ID has no fallback, and a null ID renders as "Property ID: null".
            lotText.setText(String.format("Lot Number: %s", !TextUtils.isEmpty(resp.getLotNumber()) ? resp.getLotNumber() : "Loading..."));
            addressText.setText(String.format("Address: %s", !TextUtils.isEmpty(resp.getAddress()) ? resp.getAddress() : "Loading..."));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A null listener makes row taps do nothing; the third argument is always
                        // 0 here.
                        listener.onItemClick(resp, position, 0);
                    }
                }
            });
        }
    }
}
