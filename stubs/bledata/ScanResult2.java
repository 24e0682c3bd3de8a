package bledata;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the BLE client library's device holder (not served on Maven Central): the remote
 * device that a connection was made to.
 */
public class ScanResult2 {

    private final BluetoothDevice device;

    public ScanResult2(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }
}
