/*
 * Callback that BluetoothDeviceAdapter invokes with the tapped row's position and device.
 */
package app.ui.adapter;

import com.jalrilix.android.api.model.DeviceInfo;

public interface DeviceSelectListener {
    void onDeviceSelected(int position, DeviceInfo device);
}
