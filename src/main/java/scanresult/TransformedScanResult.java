/*
 * Wraps a barcode result and maps its bounds rectangle and corner points through a Matrix once, in
 * the constructor. Text and size come straight from the wrapped result, and the format is
 * normalised.
 */
package scanresult;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import barcode.BarcodeResult;

import matrix.MatrixUtils;

import common.ScanResultWrapper;

public class TransformedScanResult {

    private final BarcodeResult result;
    private final Rect bounds;
    private final Point[] points;

    public TransformedScanResult(BarcodeResult original, Matrix matrix) {
        result = ScanResultWrapper.checkNotNull(original);

        // The bounds and points are transformed in place
        Rect rect = original.getBounds();
        // A null matrix keeps the coordinates as reported; a null rectangle stays null.
        if (rect != null && matrix != null)
            MatrixUtils.transformRect(rect, matrix);
        bounds = rect;

        Point[] pts = original.getPoints();
        if (pts != null && matrix != null)
            MatrixUtils.transformPoints(pts, matrix);
        points = pts;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getFormat() {
        int format = result.getFormat();
        // Formats above 4096 and format 0 are reported as -1
        if (format > 4096) {
            format = -1;
        } else if (format == 0) {
            format = -1;
        }
        return format;
    }

    public String getText() {
        return result.getText();
    }

    public int getSize() {
        return result.getSize();
    }
}
