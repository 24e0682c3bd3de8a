/*
 * RecyclerView adapter that lists devices by name, falling back to the MAC address, and reports
 * row taps to a DeviceSelectListener. Devices enter through addDevice and addDevices and are
 * removed only by clearDevices; each of these redraws the whole list with notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.DeviceViewHolder> {
    /**
     * Rows appear in insertion order; nothing removes duplicates, so adding the same device twice
     * shows it twice.
     */
    List<DeviceInfo> devices;
    Context context;
    DeviceSelectListener listener;

    public BluetoothDeviceAdapter(Context context, DeviceSelectListener listener) {
        this.context = context;
        this.listener = listener;
        devices = new ArrayList<>();
    }

    public void addDevice(DeviceInfo device) {
        devices.add(device);
        notifyDataSetChanged();
    }

    /**
     * Only the map's values are appended; keys are ignored, and the appended order follows the
     * HashMap's iteration order.
     */
    public void addDevices(HashMap<String, DeviceInfo> devices) {
        for (Map.Entry<String, DeviceInfo> entry : devices.entrySet()) {
            String key = entry.getKey();
            DeviceInfo value = entry.getValue();
            this.devices.add(value);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_bluetooth, parent, false);
        return new DeviceViewHolder(view);
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // Only a null name falls back to the MAC address; an empty name is shown as an empty row.
        if (devices.get(position).getName() != null) {
            holder.nameText.setText(devices.get(position).getName());
        } else {
            holder.nameText.setText(devices.get(position).getMac());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the listener receives that index and
                // the device currently stored at it.
                listener.onDeviceSelected(position, devices.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtBluetoothName);
        }
    }
}
