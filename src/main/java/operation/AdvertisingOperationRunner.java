/*
 * Passes advertising details through a fixed list of toggleable operations and returns the
 * details, possibly replaced. Each runner builds the list once, and it holds a single
 * AdvertisingDetailsOperation. For each operation of that type, the runner builds arguments from
 * the three inputs and asks shouldApply. If it agrees, the runner takes the details from apply's
 * result.
 */
package operation;

import android.bluetooth.le.ScanSettings;

import kotlin.jvm.internal.Intrinsics;

import ble.lock.status.AdvertisingDetails;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class AdvertisingOperationRunner {

    @NotNull
    private final List<ToggleableOperation<?, ?>> operations;

    public AdvertisingOperationRunner() {
        this.operations = CollectionsKt.listOf(new AdvertisingDetailsOperation());
    }

    public final AdvertisingDetails runOperations(@NotNull AdvertisingDetails advertisingDetails,
                                                  @NotNull String bluetoothDeviceName, @NotNull ScanSettings scanSettings) {
        Intrinsics.checkNotNullParameter(advertisingDetails, "advertisingDetails");
        Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");

        // The result starts as the input, so when no operation applies the caller gets back the
        // same details object.
        AdvertisingDetails result = advertisingDetails;

        for (ToggleableOperation operation : this.operations) {

            if (operation instanceof AdvertisingDetailsOperation) {

                final AdvertisingDetailsOperation.Args args =
                        new AdvertisingDetailsOperation.Args(advertisingDetails, bluetoothDeviceName, scanSettings);

                if (((AdvertisingDetailsOperation) operation).shouldApply(args)) {
                    result = ((AdvertisingDetailsOperation) operation).apply(args).getAdvertisingDetails();
                }
            }
        }

        return result;
    }
}
