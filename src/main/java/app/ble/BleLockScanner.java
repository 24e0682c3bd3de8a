/*
 * Wraps the callback-based LockScanner in an RxJava Observable of IglooLock. Each subscription
 * creates its own ServicesMonitor to watch whether Bluetooth and, where needed, Location Services
 * are usable. A usable state starts a scan through LockScanner.startScan, and an unusable one ends
 * the stream with a BluetoothException. Found locks reach the subscriber from the caller's
 * Handler. Disposing the subscription stops the scan and closes the monitor.
 */
package app.ble;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import app.logging.BleLogger;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.lock.IglooLock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

/**
 * An rx wrapper for [LockScanner].
 *
 * @constructor Create a new [BleLockScanner].
 */
public final class BleLockScanner {

    /**
     * Shared by every subscription; each started scan registers one LockScanCallback on it, and
     * stopScan with that same object removes it.
     */
    private final LockScanner lockScanner;

    public BleLockScanner(LockScanner lockScanner) {
        Intrinsics.checkNotNullParameter(lockScanner, "lockScanner");
        this.lockScanner = lockScanner;
    }

    /**
     * Starts the scanning of lock devices.
     *
     * Note: Emit no value when the scanning has been started successfully.
     *
     * @param context A valid Android [Context].
     * @param scanSettings Bluetooth [ScanSettings].
     * @param handler A valid Android [Handler].
     * @return [Observable] that will emit [IglooLock] until the calling operation is disposed.
     */
    public Observable<IglooLock> scanLocks(Context context, ScanSettings scanSettings, Handler handler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
        Intrinsics.checkNotNullParameter(handler, "handler");

        BleLockScanner scanner = this;
        // defer holds back all work until subscription, so each subscriber gets its own
        // ServicesMonitor and scan, and calling scanLocks alone starts nothing.
        Observable<IglooLock> observable = Observable.defer( () ->
                app.ble.BleLockScanner.createScanStream(context, scanner, scanSettings, handler));



        Intrinsics.checkNotNullExpressionValue(observable, "defer {\n            val \u2026              }\n        }");

        return observable;
    }

    private static ObservableSource createScanStream(Context context, BleLockScanner scanner, ScanSettings scanSettings, Handler handler) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(handler, "$handler");

        ServicesMonitor servicesMonitor = new ServicesMonitor(context);

        // distinct passes each value at most once per subscription, so at most one true and one
        // false arrive. For example, true then false first starts a scan. The false then makes
        // switchMap dispose that inner stream, whose cancellable stops the scan, and the error
        // replaces it.
        return servicesMonitor.observeState().distinct().switchMap(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return (!it) ? Observable.<IglooLock>error(new co.bratezo.ble.error.Exception.BluetoothException(
                    "Invalid Bluetooth or Location Services state.")) :
                    Observable.<IglooLock>create(emitter -> startBleScanning(scanner, context, scanSettings, handler, emitter));

        }).doFinally(() -> disposeServicesMonitor(servicesMonitor));
    }

    /**
     * Reached through doFinally after completion, error or disposal, so the monitor is closed
     * however the stream ends.
     */
    private static void disposeServicesMonitor(ServicesMonitor servicesMonitor) {
        Intrinsics.checkNotNullParameter(servicesMonitor, "$servicesMonitor");
        servicesMonitor.close();
    }

    private static void startBleScanning(BleLockScanner scanner,
                                         Context context, ScanSettings scanSettings,
                                        Handler handler,
                                        ObservableEmitter<IglooLock> emitter) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(handler, "$handler");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        BleLogger.instance.debug("START: Start BLE Scanning.");

        LockScanCallback lockScanCallback = new LockScanCallback() {
            @Override
            public void onLockFound(IglooLock lock) {
                Intrinsics.checkNotNullParameter(lock, "lock");
                // Locks can arrive on the handler after disposal, and those are dropped.
                if (!emitter.isDisposed()) {
                    emitter.onNext(lock);
                }

            }

            @Override
            public void onError(co.bratezo.ble.error.Exception error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // In LockScanner this comes from onScanFailed, which has already unregistered the
                // callback, so the stopScan run by the cancellable finds no entry and only logs a
                // warning.
                emitter.onError(error);
            }
        };
        // The cancellable is set before startScan. A failure thrown by it, routed to onError
        // below, and a later disposal both call stopScan with this same callback object.
        emitter.setCancellable(() -> stopBleScanning(scanner, lockScanCallback));

        try {
            scanner.lockScanner.startScan(context, scanSettings, lockScanCallback, handler);
        } catch (Exception detail) {
            // Any exception from startScan, including the unwrapped ones LockScanner rethrows,
            // becomes a stream error, which disposes the emitter and runs the cancellable above.
            emitter.onError(detail);
        }

        BleLogger.instance.debug("FINISHED: Start BLE Scanning.");
    }

    private static void stopBleScanning(BleLockScanner scanner, LockScanCallback lockScanCallback) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(lockScanCallback, "$lockScanCallback");
        BleLogger logger = BleLogger.instance;
        logger.debug("START: Stop BLE Scanning");
        // stopScan finds the scan by object identity of the callback, which is why the exact
        // instance built in startBleScanning is captured for this call.
        scanner.lockScanner.stopScan(lockScanCallback);
        logger.debug("FINISHED: Stop BLE Scanning.");
    }

}
