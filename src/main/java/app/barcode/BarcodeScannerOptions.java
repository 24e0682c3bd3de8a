/*
 * Holds a barcode-format bit mask and an executor, built through Builder; equals and hashCode both
 * use just these two fields, so equal options always hash alike.
 */
package app.barcode;

import java.util.concurrent.Executor;

import common.ObjectsUtil;

public class BarcodeScannerOptions {
    private final int formats;
    private final Executor executor;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BarcodeScannerOptions)) {
            return false;
        }
        BarcodeScannerOptions that = (BarcodeScannerOptions) o;
        return this.formats == that.formats && ObjectsUtil.equal(this.executor, that.executor);
    }


    public final int getFormats() {
        return formats;
    }

    public final Executor getExecutor() {
        return executor;
    }

    @Override
    public int hashCode() {
        return ObjectsUtil.hashOf(formats, executor);
    }

    /**
     * The token argument is not stored, so it only affects which callers can reach this
     * constructor.
     */
    BarcodeScannerOptions(int formats, Executor executor, OptionsToken token) {
        this.formats = formats;
        this.executor = executor;
    }

    public static class Builder {
        private int formats = 0;
        private Executor executor;

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats, executor, null);
        }

        public Builder addBarcodeFormats(int format, int... formats) {
            // The first format replaces any mask from an earlier call and the rest are OR-ed in:
            // passing 1 then 2 and 4 gives 1|2|4 = 7.
            this.formats = format;
            if (formats != null) {
                for (int format1 : formats) {
                    this.formats |= format1;
                }
            }
            return this;
        }
    }
}
