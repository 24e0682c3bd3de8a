/*
 * Carries a lock object's advertisements and GATT traffic through Robolectric's Bluetooth shadows
 * so that client code receives them as asynchronous callbacks. The constructor enables the
 * adapter, grants scan, connect and location permissions and reports BLE support. add installs a
 * connection interceptor for the lock's address, and advertise hands a scan result to the
 * callbacks of running scans. When the app connects, attach offers the lock's service, wraps the
 * app's GATT callback so each event is posted to the main looper, and deliver posts the lock's
 * reply packets as characteristic notifications. Nothing arrives until the main looper runs, for
 * example through idle.
 */
package co.bratezo.ble.lock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import lockstandin.StandInLock;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/** Carries a stand-in lock's advertisement and GATT traffic through Robolectric's Bluetooth shadows. */
public final class LockRadio {
  final Application context = RuntimeEnvironment.getApplication();
  public final BluetoothAdapter adapter =
      ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
  /**
   * All callbacks and notifications share this one handler, so they run on the main looper in the
   * order they were posted.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  /** When set, the lock's reply to a written packet arrives before the write's acknowledgement. */
  public boolean replyBeforeAck;

  public LockRadio() {
    // Sets up what a client typically checks before scanning or connecting: an enabled adapter,
    // the runtime scan, connect and location permissions, and the BLE system feature.
    shadowOf(adapter).setEnabled(true);
    shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
  }

  /** Puts the lock in range: its device answers GATT connections. */
  public void add(StandInLock lock) {
    BluetoothDevice device = adapter.getRemoteDevice(lock.getAddress());
    shadowOf(device).setName(lock.getName());
    // The interceptor runs when the app connects to this address, so only a lock passed to add has
    // its service and callbacks wired in by attach.
    shadowOf(device).setGattConnectionInterceptor(gatt -> attach(lock, gatt));
  }

  /** Sends the lock's advertisement to every running scan. */
  public void advertise(StandInLock lock) {
    // The scan record is parsed from the lock's own bytes, the RSSI is fixed at -60 and the
    // timestamp comes from the system clock.
    ScanResult result = new ScanResult(adapter.getRemoteDevice(lock.getAddress()),
        ScanRecord.parseFromBytes(lock.scanRecord()), -60, SystemClock.elapsedRealtimeNanos());
    // Iterating a copy lets a callback stop or start a scan from inside onScanResult without
    // changing the list this loop walks.
    for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
      callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
  }

  /**
   * Runs the main looper tasks that fall due within three seconds of virtual time, which drains
   * the posted callbacks and the posts they make in turn.
   */
  static void idle() {
    ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
  }

  private void attach(StandInLock lock, BluetoothGatt gatt) {
    ShadowBluetoothGatt shadow = shadowOf(gatt);
    // The app's callback is saved before setGattCallback replaces it, because the wrapper below
    // forwards every event to this reference.
    BluetoothGattCallback app = shadow.getGattCallback();
    BluetoothGattService service = lock.gattService();
    shadow.addDiscoverableService(service);
    // Every characteristic of the service is allowed to notify, so the shadow accepts the app
    // enabling notifications on any of them.
    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
      shadow.allowCharacteristicNotification(characteristic);
    }
    lock.onConnected();
    // Robolectric calls back inside the request; a Bluetooth stack answers later, so every
    // callback is posted to the main looper
    shadow.setGattCallback(new BluetoothGattCallback() {
      @Override
      public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        main.post(() -> app.onConnectionStateChange(g, status, newState));
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt g, int status) {
        main.post(() -> app.onServicesDiscovered(g, status));
      }

      @Override
      public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        main.post(() -> {
          app.onDescriptorWrite(g, descriptor, status);
          // The lock's packets for this characteristic are posted only after the app has seen the
          // descriptor write, so they arrive as separate later tasks.
          deliver(g, app, lock.onNotificationsEnabled(descriptor.getCharacteristic().getUuid()));
        });
      }

      @Override
      public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        // The value is copied now because the app may put new bytes on the same characteristic
        // object before the posted task runs.
        byte[] packet = characteristic.getValue().clone();
        main.post(() -> {
          // With replyBeforeAck the reply packets are posted first and the acknowledgement after
          // them, so it lands behind all replies: two packets give packet, packet,
          // acknowledgement.
          if (replyBeforeAck) {
            deliver(g, app, lock.onPacketWritten(characteristic.getUuid(), packet));
            main.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            return;
          }
          // In the default order the acknowledgement is delivered inside this task and the replies
          // queue behind it.
          app.onCharacteristicWrite(g, characteristic, status);
          deliver(g, app, lock.onPacketWritten(characteristic.getUuid(), packet));
        });
      }

      @Override
      public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        main.post(() -> app.onReadRemoteRssi(g, rssi, status));
      }
    });
    // Posting the connection report puts it after connectGatt returns, and since the wrapper is
    // already installed, the state change is posted once more before the app sees it.
    main.post(() -> shadow.notifyConnection(lock.getAddress()));
  }

  /** Notifies the lock's packets, in order, after the current callback has returned. */
  private void deliver(BluetoothGatt gatt, BluetoothGattCallback app, List<StandInLock.Packet> packets) {
    // Each packet is its own task, so the app gets one notification per looper turn in list order;
    // an empty list posts nothing.
    for (StandInLock.Packet packet : packets) {
      main.post(() -> {
        // The characteristic is fetched from the connected gatt's service at run time and its
        // value set just before onCharacteristicChanged, which reads it from that shared object.
        BluetoothGattCharacteristic characteristic =
            gatt.getService(lock.ble.GattConstants.serviceUuid).getCharacteristic(packet.characteristic);
        characteristic.setValue(packet.value);
        app.onCharacteristicChanged(gatt, characteristic);
      });
    }
  }
}
