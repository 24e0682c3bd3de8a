/*
 * Checks that the options are non-null with the given message, then asks a provider from the
 * settings store's component to build the scanner.
 */
package app.barcode;

import common.ScanResultWrapper;
import db.SettingsStore;

public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        ScanResultWrapper.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
        return SettingsStore.getComponent().getProvider(com.google.mlkit.vision.barcode.internal.d_2.class).a(options);
    }
}
