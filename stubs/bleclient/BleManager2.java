/*
 * Keeps one Connection per MAC address, and that Connection is also the GATT callback. It counts
 * as connected only after service discovery succeeds. Notify and write look up their
 * characteristics through that Connection.
 */
package bleclient;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import blecallback.BleConnectCallback;
import blecallback.BleNotifyCallback;
import blecallback.BleScanCallback;
import blecallback.BleWriteCallback;
import bledata.ScanResult2;
import bleerror.StatusRequestError;
import error.RequestError;

/**
 * Stand-in for the BLE client library's manager (not served on Maven Central), over
 * android.bluetooth: it scans for devices, connects to one by MAC address and discovers its services, turns on
 * notifications of a characteristic, writes to one, and disconnects. GATT callbacks are handed on
 * to the main thread, where the callers run.
 */
public class BleManager2 {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final long SCAN_MILLIS = 10000;

    private static final int ERROR_CODE_GATT = 101;

    private static final int ERROR_CODE_OTHER = 102;

    private static final BleManager2 INSTANCE = new BleManager2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, Connection> connections = new HashMap<>();

    private Context context;

    public static BleManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager2 enableLog(boolean enable) {
        return this;
    }

    /**
     * These setters, and enableLog above, ignore their arguments and return this. So here a failed
     * connect is reported once with no retry, and no connect or operation ever times out, whatever
     * the caller configured.
     */
    public BleManager2 setReconnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleManager2 setConnectTimeout(long timeoutMillis) {
        return this;
    }

    public BleManager2 setOperateTimeout(int timeoutMillis) {
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans for SCAN_MILLIS: each device is reported once as it is found, then all of them.
     */
    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        final Map<String, ScanResult2> found = new LinkedHashMap<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanResult2 device = new ScanResult2(result.getDevice(), result.getRssi());
                if (found.put(device.getMac(), device) == null) {
                    callback.onScanning(device);
                }
            }
        };
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(scanCallback);
                callback.onScanFinished(new ArrayList<>(found.values()));
            }
        }, SCAN_MILLIS);
    }

    public boolean isConnected() {
        for (Connection connection : connections.values()) {
            if (connection.connected) return true;
        }
        return false;
    }

    public void disconnectAll() {
        disconnect();
    }

    public void connect(String mac, BleConnectCallback callback) {
        callback.onStartConnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new RequestError(ERROR_CODE_OTHER, "no device " + mac));
            return;
        }
        Connection connection = new Connection(new ScanResult2(adapter.getRemoteDevice(mac)), callback);
        connections.put(mac, connection);
        connection.gatt = connection.device.getDevice().connectGatt(context, false, connection);
    }

    public boolean isConnected(String mac) {
        return getConnectedDevice(mac) != null;
    }

    public ScanResult2 getConnectedDevice(String mac) {
        Connection connection = connections.get(mac);
        return connection != null && connection.connected ? connection.device : null;
    }

    public void enableNotify(ScanResult2 device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = find(connection, serviceUuid, notifyUuid);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new RequestError(ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (!connection.gatt.setCharacteristicNotification(characteristic, true) || descriptor == null
                || !descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                || !connection.gatt.writeDescriptor(descriptor)) {
            callback.onNotifyFailure(new RequestError(ERROR_CODE_GATT, "Gatt enable notify fail"));
        }
    }

    public void writeCharacteristic(ScanResult2 device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = find(connection, serviceUuid, writeUuid);
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (characteristic == null || (characteristic.getProperties() & writable) == 0) {
            callback.onWriteFailure(new RequestError(ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        connection.writeCallback = callback;
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            callback.onWriteFailure(new RequestError(ERROR_CODE_GATT, "Gatt writeCharacteristic fail"));
        }
    }

    /**
     * Drops every connection; each reports onDisConnected as an active disconnect.
     */
    public void disconnect() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.activeDisconnect = true;
            if (connection.gatt != null) {
                connection.gatt.disconnect();
            }
        }
    }

    private static BluetoothGattCharacteristic find(Connection connection, String serviceUuid, String characteristicUuid) {
        if (connection == null || !connection.connected) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private final class Connection extends BluetoothGattCallback {

        private final ScanResult2 device;

        private final BleConnectCallback connectCallback;

        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();

        private BleWriteCallback writeCallback;

        private BluetoothGatt gatt;

        private boolean connected;

        private boolean activeDisconnect;

        Connection(ScanResult2 device, BleConnectCallback connectCallback) {
            this.device = device;
            this.connectCallback = connectCallback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                        return;
                    }
                    connections.remove(device.getMac());
                    gatt.close();
                    if (connected) {
                        connected = false;
                        connectCallback.onDisConnected(activeDisconnect, device, gatt, status);
                    } else {
                        connectCallback.onConnectFail(device, new StatusRequestError(status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        connectCallback.onConnectSuccess(device, gatt, status);
                    } else {
                        gatt.disconnect();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        callback.onNotifyFailure(new StatusRequestError(status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback callback = notifyCallbacks.get(characteristic.getUuid());
            final byte[] value = characteristic.getValue();
            if (callback == null || value == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCharacteristicChanged(value.clone());
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleWriteCallback callback = writeCallback;
            final byte[] value = characteristic.getValue();
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The whole array goes out in a single GATT write here, and success is
                        // always reported as 1 of 1. Callers that count packets by current and
                        // total therefore always see exactly one packet.
                        callback.onWriteSuccess(1, 1, value);
                    } else {
                        callback.onWriteFailure(new StatusRequestError(status));
                    }
                }
            });
        }
    }
}
