package blecallback;

import error.RequestError;

/**
 * Stand-in for the BLE client library's notify callback (not served on Maven Central). Called on
 * the main thread by bleclient.BleManager2.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(RequestError exception);

    /** One notification of the characteristic, as the device sent it. */
    public abstract void onCharacteristicChanged(byte[] data);
}
