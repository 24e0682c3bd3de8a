/*
 * Runs Bluetooth LE scans filtered to lock advertisements and turns scan results into IglooLock
 * objects for a LockScanCallback. startScan registers the caller's callback in callbackMap with a
 * holder that owns an Android ScanCallback, the caller's Handler and a thread pool, and starts the
 * Android scan by posting to that Handler. Each result is parsed on the holder's pool by
 * parseScanResult, which checks manufacturer data, name, address and protocol version, and a
 * parsed lock is posted back to the caller's Handler. stopScan removes the entry, posts the
 * Android stop to the same Handler and shuts down the pool.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.lock.IglooLock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import common.NullableLong;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import ble.lock.status.AdvertisingDetails;
import ble.lock.status.BluetoothStateMonitor;
import ble.lock.status.HandlerProvider;

import lock.ble.GattConstants;

import ble.scanner.BleScanner;

import app.logging.BleLogger;

import operation.AdvertisingOperationRunner;

public final class LockScanner {
    private final BleScanner bleScanner;

    private final ScanFilter scanFilter;

    /**
     * Applied to the decoded AdvertisingDetails, together with the device name and scan settings,
     * before the version check in parseScanResult.
     */
    private final AdvertisingOperationRunner scanningFixesManager;

    /**
     * Passed unchanged into every lock that parseScanResult creates.
     */
    private final BluetoothStateMonitor stateMonitor;

    /**
     * Guarded by synchronizing on the map itself. It holds one entry per running scan, keyed by
     * the caller's callback, so the same callback cannot start a second scan until stopScan
     * removes it.
     */
    private final HashMap<LockScanCallback, ScanCallbackHolder> callbackMap;

    public LockScanner(BleScanner bleScanner, BluetoothStateMonitor stateMonitor) {
        // Uses the lock filter from buildScanFilter and a fresh AdvertisingOperationRunner.
        this(bleScanner, buildScanFilter(), new AdvertisingOperationRunner(), stateMonitor);
        Intrinsics.checkNotNullParameter(bleScanner, "bleScanner");
    }

    public LockScanner(BleScanner bleScanner, ScanFilter scanFilter, AdvertisingOperationRunner scanningFixesManager, BluetoothStateMonitor stateMonitor) {
        this.bleScanner = bleScanner;
        this.scanFilter = scanFilter;
        this.scanningFixesManager = scanningFixesManager;
        this.stateMonitor = stateMonitor;
        this.callbackMap = new HashMap<>();
    }

    private static ScanFilter buildScanFilter() {
        // Matches only advertisements with the lock service UUID and with manufacturer data under
        // id 1466 that agrees with the first byte string on every bit set in the second, the mask.
        // parseScanResult reads data back under the same id.
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(GattConstants.SERVICE_UUID))
                .setManufacturerData(1466, NullableLong.hexToBytes("000100020000000000"), NullableLong.hexToBytes("010000000100000000"))
                .build();
        Intrinsics.checkNotNullExpressionValue(filter, "Builder()\n            .s\u2026   )\n            .build()");
        return filter;
    }

    public void startScan(Context context, ScanSettings scanSettings, LockScanCallback callback, Handler handler)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(handler, "handler");
        BleLogger.ConsoleLogger.info("Start Scan.");

        final ScanCallbackHolder holder = new ScanCallbackHolder();

        synchronized (this.callbackMap) {
            // A callback that is already registered returns here without starting a second scan or
            // reporting anything.
            if (this.callbackMap.containsKey(callback)) {
                return;
            }

            final ScanCallback scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // Parsing runs on the holder's pool; the lock goes to the caller's handler.
                    if (result != null) {
                        final ScanCallbackHolder holderRef = holder;
                        final LockScanner scanner = LockScanner.this;
                        Runnable runnable = () -> processSingleResult(scanner, result, scanSettings, callback);

                        // A result that arrives after stopScan either fails this check or is
                        // rejected by submit and only logged, so it is dropped. The Android
                        // callback itself only hands the work to the pool.
                        if (!holderRef.getExecutor().isTerminated()) {
                            try {
                                holderRef.getExecutor().submit(runnable);
                            } catch (RejectedExecutionException e) {
                                BleLogger.ConsoleLogger.warn(e, "Failed to execute scan handling.");
                            }
                        }
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    if (results != null) {
                        final ScanCallbackHolder holderRef = holder;
                        final LockScanner scanner = LockScanner.this;

                        Iterator iterator = results.iterator();

                        while (iterator.hasNext()) {
                            ScanResult scanResult = (ScanResult) iterator.next();
                            Runnable runnable = () -> processBatchResult(scanner, scanResult, scanSettings, callback);

                            // Each result of a batch becomes its own task, so a batch of three may
                            // be parsed on three threads and reach the handler in any order.
                            if (!holderRef.getExecutor().isShutdown()) {
                                try {
                                    holderRef.getExecutor().submit(runnable);
                                } catch (RejectedExecutionException e) {
                                    BleLogger.ConsoleLogger.warn(e, "Failed to execute scan handling.");
                                }
                            }
                        }
                    }
                }


                @Override
                public void onScanFailed(int errorCode) {
                    BleLogger.ConsoleLogger.info(Intrinsics.stringPlus("onScanFailed = errorCode: ", errorCode));
                    // The entry is removed and the pool shut down before the error is reported. A
                    // stopScan made from inside onError therefore finds no holder and only logs a
                    // warning.
                    LockScanner.this.stopScan(callback);
                    // Only error code 123 gets a text. Any other code is shown as its number, so 2
                    // gives "Scanning failed. Status: 2".
                    String errorMessage = (errorCode == 123) ? "Calling scan too frequently." : String.valueOf(errorCode);
                    callback.onError(new co.bratezo.ble.error.Exception.BluetoothException(Intrinsics.stringPlus("Scanning failed. Status: ", errorMessage)));
                }

                private void processSingleResult(LockScanner scanner,
                                                 ScanResult it,
                                                 ScanSettings scanSettings,
                                                 LockScanCallback callback) {
                    try {
                        // Mask 12 is 4 + 8, so the null handler and adapter passed here are
                        // replaced by the shared default handler and the system adapter. The
                        // caller's handler is used only to deliver the lock.
                        IglooLock lock = parseScanResultWithDefaults(scanner,
                                it, scanSettings, null, null, 12, null);
                        handler.post(() -> callback.onLockFound(lock));
                    } catch (co.bratezo.ble.error.Exception detail) {
                        // A result that fails to decode is logged and skipped; callback.onError is
                        // never called for it.
                        BleLogger.ConsoleLogger.warn(detail, "Failed to process bluetooth ScanResult into an IglooLock object.");
                    }
                }

                private void processBatchResult(LockScanner scanner,
                                ScanResult scanResult,
                                ScanSettings scanSettings,
                                LockScanCallback callback) {
                    // The generic message stays for an interrupt and is replaced when decoding
                    // fails. In both cases the result is only logged.
                    String message = "Failed to execute scan handling.";
                    Exception thrown;
                    try {
                        // Lets the compiler accept the InterruptedException handler below.
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        IglooLock lock = parseScanResultWithDefaults(scanner,
                                scanResult, scanSettings, null, null, 12, null);
                        handler.post(() -> callback.onLockFound(lock));
                        return;
                    } catch (co.bratezo.ble.error.Exception error) {
                        thrown = error;
                        message = "Failed to process bluetooth ScanResult into an IglooLock object.";
                    } catch (InterruptedException interrupted) {
                        thrown = interrupted;
                    }
                    BleLogger.ConsoleLogger.warn(thrown, message);

                }

            };

            // set callback in holder
            holder.setCallback(scanCallback);
            // Kept so stopScan can post the Android stop to the handler that started the scan.
            holder.handler = handler;

            // put callback/holder pair in callback map
            this.callbackMap.put(callback, holder);

            // Posted rather than called, so the Android start runs on the caller's handler thread.
            // The entry is already in the map, so a stopScan made before this runs still finds it,
            // and its stop is queued behind this start.
            handler.post(() -> startAndroidScan(this, scanSettings, scanCallback));
        }
    }

    private static void startAndroidScan(LockScanner scanner, ScanSettings scanSettings, ScanCallback androidScanCallback) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(androidScanCallback, "$androidScanCallback");
        // The scan uses only the single filter given to the constructor.
        scanner.bleScanner.startScan(scanSettings,
                CollectionsKt.listOf(scanner.scanFilter), androidScanCallback);
    }

    private boolean isSupportedVersion(AdvertisingDetails details) {
        // A protocol major version of 0 or below counts as unsupported, so 0 is rejected and 1
        // accepted.
        return details.getLockBluetoothVersion().getProtocolMajorVersion() > 0;
    }

    public void stopScan(LockScanCallback callback)
    {
        Intrinsics.checkNotNullParameter(callback, "callback");
        BleLogger.ConsoleLogger.info("Stop Scan.");

        synchronized (this.callbackMap) {
            // remove both looks up and unregisters, so a second stopScan with the same callback
            // gets null and takes the warning branch.
            ScanCallbackHolder holder = this.callbackMap.remove(callback);
            if (holder != null) {
                final ScanCallbackHolder holderRef = holder;
                // The Android stop goes to the handler that started the scan, so it runs after the
                // start. The main looper is used if that handler no longer accepts messages.
                Runnable stop = () -> LockScanner.stopAndroidScan(LockScanner.this, holderRef);
                if (!holderRef.handler.post(stop)) {
                    new Handler(Looper.getMainLooper()).post(stop);
                }

                // Stop threads that process scan results.
                holder.getExecutor().shutdownNow();
            } else {
                BleLogger.ConsoleLogger.warn("No androidScanCallback was found to match the LockScanCallback given.");
            }
        }

    }

    private static void stopAndroidScan(LockScanner scanner, ScanCallbackHolder holder) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        // getCallback cannot fail here, because a holder reaches the map only after setCallback in
        // startScan.
        scanner.bleScanner.stopScan(holder.getCallback());
    }

    /**
     * Bit 4 of mask replaces handler with the shared default, and bit 8 replaces bluetoothAdapter
     * with the system adapter. For example, mask = 4 replaces only the handler.
     */
    public static IglooLock parseScanResultWithDefaults(LockScanner scanner,
                                        ScanResult scanResult,
                                        ScanSettings scanSettings,
                                        Handler handler,
                                        BluetoothAdapter bluetoothAdapter,
                                        int mask,
                                        Object obj) throws co.bratezo.ble.error.Exception.DecodingException {
        if ((mask & 4) != 0) {
            handler = HandlerProvider.getHandler();
        }
        if ((mask & 8) != 0) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intrinsics.checkNotNullExpressionValue(bluetoothAdapter, "getDefaultAdapter()");
        }
        return scanner.parseScanResult(scanResult, scanSettings, handler, bluetoothAdapter);
    }

    public IglooLock parseScanResult(ScanResult scanResult,
                                         ScanSettings scanSettings,
                                        Handler handler,
                                        BluetoothAdapter bluetoothAdapter)
            throws co.bratezo.ble.error.Exception.DecodingException {
        try {
            // These null checks sit inside the try, so their NullPointerException leaves through
            // the catch unchanged.
            Intrinsics.checkNotNullParameter(scanResult, "scanResult");
            Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
            Intrinsics.checkNotNullParameter(handler, "handler");
            Intrinsics.checkNotNullParameter(bluetoothAdapter, "bluetoothAdapter");
            ScanRecord scanRecord = scanResult.getScanRecord();
            String macAddress = null;
            // Data is read under the same id 1466 as the scan filter. A missing scan record or an
            // empty array fails here.
            byte[] manufacturer = scanRecord == null ? null : scanRecord.getManufacturerSpecificData(1466);
            if (manufacturer == null || manufacturer.length == 0) {
                throw new co.bratezo.ble.error.Exception.DecodingException("Invalid scan result: Missing manufacturer data.");
            } else {
                AdvertisingDetails advertisingDetails = AdvertisingDetails.Companion.decode(manufacturer);
                BluetoothDevice device = scanResult.getDevice();
                String deviceValue = device == null ? null : device.getName();
                // The name and then the address must each be non-null and not blank. A bad name
                // reaches the "Empty device name" throw and a bad address the "Empty macAddress"
                // throw, so a device named " " fails on its name even when its address is valid.
                if (deviceValue != null) {
                    deviceValue = scanResult.getDevice().getName();
                    Intrinsics.checkNotNullExpressionValue(deviceValue, "scanResult.device.name");
                    if (!StringsKt.isBlank(deviceValue)) {
                        device = scanResult.getDevice();
                        if (device != null) {
                            macAddress = device.getAddress();
                        }

                        if (macAddress != null) {
                            deviceValue = scanResult.getDevice().getAddress();
                            Intrinsics.checkNotNullExpressionValue(deviceValue, "scanResult.device.address");
                            if (!StringsKt.isBlank(deviceValue)) {
                                AdvertisingOperationRunner fixesManager = this.scanningFixesManager;
                                String deviceName = scanResult.getDevice().getName();
                                Intrinsics.checkNotNullExpressionValue(deviceName, "scanResult.device.name");
                                // The version check and the new lock both use the details returned
                                // by the runner, not the decoded ones.
                                AdvertisingDetails fixedDetails = fixesManager.runOperations(advertisingDetails, deviceName, scanSettings);
                                boolean supported = this.isSupportedVersion(fixedDetails);
                                if (supported) {
                                    IglooLock.LockRegistry.Companion registry = IglooLock.LockRegistry.Companion;
                                    int rssi = scanResult.getRssi();
                                    deviceName = scanResult.getDevice().getName();
                                    Intrinsics.checkNotNullExpressionValue(deviceName, "scanResult.device.name");
                                    String address = scanResult.getDevice().getAddress();
                                    Intrinsics.checkNotNullExpressionValue(address, "scanResult.device.address");
                                    // The lock gets the RSSI, name, address, the adjusted details
                                    // as bytes, and the handler, adapter and state monitor given
                                    // to this method.
                                    IglooLock lock = registry.getOrCreateLock(rssi, deviceName, address,
                                            fixedDetails.toBytes(),
                                            handler, bluetoothAdapter, this.stateMonitor);
                                    return lock;
                                } else {
                                    throw new co.bratezo.ble.error.Exception.DecodingException("Invalid scan result: Unsupported this major version");
                                }
                            }
                        }

                        throw new co.bratezo.ble.error.Exception.DecodingException("Invalid scan result: Empty macAddress.");
                    }
                }

                throw new co.bratezo.ble.error.Exception.DecodingException("Invalid scan result: Empty device name.");
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown exactly as thrown, so callers see the
            // DecodingExceptions above unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ScanCallbackHolder {
        /**
         * Set once in startScan, before the holder is stored in callbackMap.
         */
        public ScanCallback callback;

        public Handler handler;

        /**
         * Each holder, and so each scan, has its own pool, which stopScan shuts down.
         */
        private final ExecutorService executor;

        public ScanCallbackHolder() {
            // Threads are created on demand, so several results can be parsed at once.
            ExecutorService service = Executors.newCachedThreadPool();
            Intrinsics.checkNotNullExpressionValue(service, "newCachedThreadPool()");
            this.executor = service;
        }

        /**
         * Throws Kotlin's uninitialized-property exception if the callback was never set.
         */
        public ScanCallback getCallback() {
            ScanCallback current = this.callback;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("callback");
            }

            return current;
        }

        public void setCallback(ScanCallback callback) {
            Intrinsics.checkNotNullParameter(callback, "<set-?>");
            this.callback = callback;
        }

        public ExecutorService getExecutor() {
            return this.executor;
        }
    }

}
