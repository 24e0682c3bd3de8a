/*
 * Runs LockTypeOperation on a scanned lock's Bluetooth version and device name, then puts the
 * version it returns into a copy of the advertising details that keeps the lock status. The device
 * name and scan settings pass through unchanged. Args carries all three values in and out.
 */
package operation;

import android.bluetooth.le.ScanSettings;

import ble.lock.status.AdvertisingDetails;

/**
 * Applies the lock-type fixes of {@link LockTypeOperation} to the advertising details of a scanned
 * lock, so the details carry the type the device name tells.
 */
public final class AdvertisingDetailsOperation
    implements ToggleableOperation<AdvertisingDetailsOperation.Args, AdvertisingDetailsOperation.Args> {

  public boolean shouldApply(Args args) {
    // Whether the operation applies depends only on its toggle and never on the args.
    return ToggleableOperationDefaults.isEnabled(this);
  }

  public Args apply(Args args) {
    LockTypeOperation.LockTypeArgs fixed = new LockTypeOperation()
        .apply(new LockTypeOperation.LockTypeArgs(args.getAdvertisingDetails().getLockBluetoothVersion(),
            args.getBluetoothDeviceName()));
    // The lock status is copied as is, so only the version can change.
    AdvertisingDetails details = args.getAdvertisingDetails().copy(fixed.getLockVersion(),
        args.getAdvertisingDetails().getLockStatus());
    return new Args(details, args.getBluetoothDeviceName(), args.getScanSettings());
  }

  /**
   * An immutable holder: apply returns a new one rather than changing its input.
   */
  public static final class Args {
    private final AdvertisingDetails advertisingDetails;
    private final String bluetoothDeviceName;
    private final ScanSettings scanSettings;

    public Args(AdvertisingDetails advertisingDetails, String bluetoothDeviceName, ScanSettings scanSettings) {
      this.advertisingDetails = advertisingDetails;
      this.bluetoothDeviceName = bluetoothDeviceName;
      this.scanSettings = scanSettings;
    }

    public AdvertisingDetails getAdvertisingDetails() {
      return advertisingDetails;
    }

    public String getBluetoothDeviceName() {
      return bluetoothDeviceName;
    }

    public ScanSettings getScanSettings() {
      return scanSettings;
    }
  }
}
