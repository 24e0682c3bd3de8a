package blecallback;

import android.bluetooth.BluetoothGatt;

import bledata.ScanResult2;
import error.RequestError;

/**
 * Stand-in for the BLE client library's connect callback (not served on Maven Central). Called on
 * the main thread by bleclient.BleManager2.
 */
public abstract class BleConnectCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(ScanResult2 device, RequestError exception);

    /** The connection is up and its services are discovered. */
    public abstract void onConnectSuccess(ScanResult2 device, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, ScanResult2 device, BluetoothGatt gatt, int status);
}
