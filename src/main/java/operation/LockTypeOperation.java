/*
 * Replaces the reported lock type for particular devices whose Bluetooth version data reports a
 * deadbolt. apply takes the version record and the advertised device name in a LockTypeArgs and
 * matches a name prefix together with an exact version. On a match it returns new args with only
 * the lock type replaced. Otherwise, or when the toggle is off, it returns the same args.
 * LockTypeArgs is an immutable value holder with value equality, and copy$default takes masked
 * fields from the source args.
 */
package operation;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.lock.LockType;

import lock.ble.LockTypeMapper;

import ble.lock.status.LockBluetoothVersion;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockTypeOperation implements ToggleableOperation<LockTypeOperation.LockTypeArgs, LockTypeOperation.LockTypeArgs> {

    /**
     * Delegates to the shared toggle default, which reads the single static flag.
     */
    public boolean isEnabled$ble_sdk_release() {
        return ToggleableOperationDefaults.isEnabled(this);
    }

    @NotNull
    public LockTypeArgs apply(@NotNull final LockTypeArgs args) {
        Intrinsics.checkNotNullParameter(args, "args");

        // With the toggle off, the input instance itself is returned.
        if (!isEnabled$ble_sdk_release()) {
            return args;
        }

        String deviceName = args.getDeviceName();
        LockBluetoothVersion lockVersion = args.getLockVersion();
        LockType lockType = null;

        // Each branch requires protocol 1.0, lock version 0, DFU revision 0 and a type that
        // LockTypeMapper maps to DEADBOLT; only the device name prefix differs. The prefix match
        // is case-sensitive. For example, a name starting with IGM202 with those values yields
        // MORTISE, while the same name with protocol 1.1 keeps its type.
        if (StringsKt.startsWith(deviceName, "IGK302", false) &&
                LockTypeMapper.toLockType(lockVersion.getLockType()) == LockType.DEADBOLT &&
                lockVersion.getProtocolMajorVersion() == 1 &&
                lockVersion.getProtocolMinorVersion() == 0 &&
                lockVersion.getLockVersion() == 0 &&
                lockVersion.getDfuRevisionNumber() == 0) {
            lockType = LockType.LOCK_BOX;
        } else if (StringsKt.startsWith(deviceName, "IGM201", false) &&
                LockTypeMapper.toLockType(lockVersion.getLockType()) == LockType.DEADBOLT &&
                lockVersion.getProtocolMajorVersion() == 1 &&
                lockVersion.getProtocolMinorVersion() == 0 &&
                lockVersion.getLockVersion() == 0 &&
                lockVersion.getDfuRevisionNumber() == 0) {
            lockType = LockType.MORTISE;
        } else if (StringsKt.startsWith(deviceName, "IGM202", false) &&
                LockTypeMapper.toLockType(lockVersion.getLockType()) == LockType.DEADBOLT &&
                lockVersion.getProtocolMajorVersion() == 1 &&
                lockVersion.getProtocolMinorVersion() == 0 &&
                lockVersion.getLockVersion() == 0 &&
                lockVersion.getDfuRevisionNumber() == 0) {
            lockType = LockType.MORTISE;
        }

        if (lockType != null) {
            // Only the lock type is replaced; the other fields keep their values
            LockBluetoothVersion lockBluetoothVersion = lockVersion.copy(lockVersion.getProtocolMajorVersion(),
                    lockVersion.getProtocolMinorVersion(), lockType.getIntValue(), lockVersion.getLockVersion(),
                    lockVersion.getDfuRevisionNumber(), lockVersion.getVendorId(), lockVersion.isModule());
            // Mask 2 takes the device name from args and the new version from the argument, so
            // only the version record changes.
            LockTypeArgs copy = LockTypeArgs.copy$default(args, lockBluetoothVersion, null, 2, null);

            return copy;
        }

        return args;
    }

    /**
     * Immutable pair of a version record and a device name, passed into apply and returned from
     * it. The constructor rejects null for both fields.
     */
    public static final class LockTypeArgs {
        private final LockBluetoothVersion lockVersion;
        private final String deviceName;

        public LockTypeArgs(@NotNull LockBluetoothVersion lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Intrinsics.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            this.lockVersion = lockBluetoothVersion;
            this.deviceName = bluetoothDeviceName;
        }

        /**
         * Copies args, taking each field whose bit is set in mask from args instead of the given value.
         */
        public static LockTypeArgs copy$default(LockTypeArgs args, LockBluetoothVersion lockBluetoothVersion,
                                                String bluetoothDeviceName, int mask, Object marker) {
            // For example, mask 2 keeps args.deviceName and uses the given version, and mask 3
            // returns a copy equal to args. A passed value for a masked field is ignored and may
            // be null.
            return args.copy((mask & 1) != 0 ? args.lockVersion : lockBluetoothVersion,
                    (mask & 2) != 0 ? args.deviceName : bluetoothDeviceName);
        }

        public final String getDeviceName() {
            return this.deviceName;
        }

        @NotNull
        public final LockTypeArgs copy(@NotNull LockBluetoothVersion lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Intrinsics.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            return new LockTypeArgs(lockBluetoothVersion, bluetoothDeviceName);
        }

        public final LockBluetoothVersion getLockVersion() {
            return this.lockVersion;
        }

        @NotNull
        @Override
        public String toString() {
            return "Args(lockBluetoothVersion=" + this.lockVersion + ", bluetoothDeviceName=" + this.deviceName + ")";
        }

        /**
         * Combines the two field hashes with factor 31, so args that are equal under equals hash
         * equally.
         */
        @Override
        public int hashCode() {
            int result = this.lockVersion.hashCode();
            result = result * 31 + this.deviceName.hashCode();
            return result;
        }

        /**
         * Two args are equal when both the version record and the device name are equal by their
         * own equals.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof LockTypeArgs)) {
                return false;
            }

            final LockTypeArgs lockTypeArgs = (LockTypeArgs) other;

            if (!Intrinsics.areEqual(this.lockVersion, lockTypeArgs.lockVersion)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.deviceName, lockTypeArgs.deviceName)) {
                return false;
            }

            return true;
        }
    }
}
