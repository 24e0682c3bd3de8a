package bledata;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the BLE client library's device holder (not served on Maven Central): the remote
 * device that a scan found or a connection was made to.
 */
public class ScanResult2 {

    private final BluetoothDevice device;
    private final int rssi;

    public ScanResult2(BluetoothDevice device) {
        this(device, 0);
    }

    public ScanResult2(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getName() {
        return device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }
}
