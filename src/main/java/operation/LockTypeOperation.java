package operation;

import checks.Checks;

import co.bratezo.ble.lock.LockType;

import lock.ble.LockTypeMapper;

import ble.lock.status.LockBluetoothVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockTypeOperation implements ToggleableOperation<LockTypeOperation.LockTypeArgs, LockTypeOperation.LockTypeArgs> {

    public boolean isEnabled$ble_sdk_release() {
        return ToggleableOperationDefaults.isEnabled(this);
    }

    @NotNull
    public LockTypeArgs apply(@NotNull final LockTypeArgs args) {
        Checks.checkNotNullParameter(args, "args");

        // With the toggle off, the args pass through untouched.
        if (!isEnabled$ble_sdk_release()) {
            return args;
        }

        String deviceName = args.getDeviceName();
        LockBluetoothVersion lockVersion = args.getLockVersion();
        LockType lockType = null;

        // Branches are tried in order and the first match wins. Any other version or type leaves
        // lockType null.
        if (kotlin.text.n_2.G(deviceName, "IGK302", false, 2, null) &&
                LockTypeMapper.toLockType(lockVersion.getLockTypeValue()) == LockType.DEADBOLT &&
                lockVersion.getMajorVersion() == 1 &&
                lockVersion.getMinorVersion() == 0 &&
                lockVersion.getPatchVersion() == 0 &&
                lockVersion.getBuildVersion() == 0) {
            lockType = LockType.LOCK_BOX;
        } else if (kotlin.text.n_2.G(deviceName, "IGM201", false, 2, null) &&
                LockTypeMapper.toLockType(lockVersion.getLockTypeValue()) == LockType.DEADBOLT &&
                lockVersion.getMajorVersion() == 1 &&
                lockVersion.getMinorVersion() == 0 &&
                lockVersion.getPatchVersion() == 0 &&
                lockVersion.getBuildVersion() == 0) {
            lockType = LockType.MORTISE;
        } else if (kotlin.text.n_2.G(deviceName, "IGM202", false, 2, null) &&
                LockTypeMapper.toLockType(lockVersion.getLockTypeValue()) == LockType.DEADBOLT &&
                lockVersion.getMajorVersion() == 1 &&
                lockVersion.getMinorVersion() == 0 &&
                lockVersion.getPatchVersion() == 0 &&
                lockVersion.getBuildVersion() == 0) {
            lockType = LockType.MORTISE;
        }

        if (lockType != null) {
            // Only the lock type is replaced; the other fields keep their values
            LockBluetoothVersion lockBluetoothVersion = LockBluetoothVersion.copy$default(lockVersion, 0, 0,
                    lockType.getIntValue$ble_sdk_release(), 0, 0, 0, null, 123, null);
            // Mask 2 sets only the device-name bit, so the name comes from args and the version
            // from lockBluetoothVersion.
            LockTypeArgs copy = LockTypeArgs.copy$default(args, lockBluetoothVersion, null, 2, null);

            return copy;
        }

        // When nothing matches, the same args instance is returned, not a copy.
        return args;
    }

    /**
     * A value holder whose equality and hash use both fields, so args with an equal version and
     * name compare equal.
     */
    public static final class LockTypeArgs {
        private final LockBluetoothVersion lockVersion;
        private final String deviceName;

        public LockTypeArgs(@NotNull LockBluetoothVersion lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Checks.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Checks.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            this.lockVersion = lockBluetoothVersion;
            this.deviceName = bluetoothDeviceName;
        }

        /**
         * Copies args, taking each field whose bit is set in mask from args instead of the given value.
         */
        public static LockTypeArgs copy$default(LockTypeArgs args, LockBluetoothVersion lockBluetoothVersion,
                                                String bluetoothDeviceName, int mask, Object marker) {
            // For example, mask 3 keeps both fields of args, and mask 0 uses both given values.
            return args.copy((mask & 1) != 0 ? args.lockVersion : lockBluetoothVersion,
                    (mask & 2) != 0 ? args.deviceName : bluetoothDeviceName);
        }

        public final String getDeviceName() {
            return this.deviceName;
        }

        @NotNull
        public final LockTypeArgs copy(@NotNull LockBluetoothVersion lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Checks.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Checks.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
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

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal args get equal hashes.
            int result = this.lockVersion.hashCode();
            result = result * 31 + this.deviceName.hashCode();
            return result;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof LockTypeArgs)) {
                return false;
            }

            final LockTypeArgs lockTypeArgs = (LockTypeArgs) other;

            if (!Checks.areEqual(this.lockVersion, lockTypeArgs.lockVersion)) {
                return false;
            }

            if (!Checks.areEqual(this.deviceName, lockTypeArgs.deviceName)) {
                return false;
            }

            return true;
        }
    }
}
