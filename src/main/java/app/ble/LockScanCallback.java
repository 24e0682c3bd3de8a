/*
 * Receives each decoded lock and each scan failure from LockScanner.
 */
package app.ble;

import co.bratezo.ble.lock.IglooLock;

public interface LockScanCallback {
    void onLockFound(IglooLock lock);

    void onError(co.bratezo.ble.error.Exception exception);
}
