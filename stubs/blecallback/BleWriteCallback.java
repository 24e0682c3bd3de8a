package blecallback;

import error.RequestError;

/**
 * Stand-in for the BLE client library's write callback (not served on Maven Central). Called on
 * the main thread by bleclient.BleManager2.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(RequestError exception);
}
