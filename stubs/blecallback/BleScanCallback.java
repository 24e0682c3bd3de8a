package blecallback;

import java.util.List;

import bledata.ScanResult2;

/**
 * Stand-in for the BLE client library's scan callback (not served on Maven Central).
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(ScanResult2 device);

    public abstract void onScanFinished(List<ScanResult2> devices);
}
