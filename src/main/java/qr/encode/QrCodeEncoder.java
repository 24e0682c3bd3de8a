package qr.encode;

import bits.BitGrid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

import qrcode.ByteGrid;
import qrcode.QrSymbol;
import qrcode.QrSymbolEncoder;

import qrlevel.CorrectionLevel;

/**
 * Converts a QR Code into a bit grid
 */
public final class QrCodeEncoder {

    /**
     * Build the QR Code bit grid from the QR Matrix (encoded QR)
     *
     * @param quietZone margin in modules around the code
     * @return BitGrid object of the QR Code
     */
    private static BitGrid renderMatrix(QrSymbol matrix, int width, int height,
                                    int quietZone) {
        ByteGrid original = matrix.getMatrix();
        if (original == null) {
            throw new IllegalStateException();
        }
        int sourceWidth = original.getWidth();
        int sourceHeight = original.getHeight();
        int xySize = sourceWidth + (quietZone * 2);
        int yxSize = sourceHeight + (quietZone * 2);
        int outputWidth = Math.max(width, xySize);
        int outputHeight = Math.max(height, yxSize);
        int pixelSize = Math.min(outputWidth / xySize, outputHeight / yxSize);
        int xOffset = (outputWidth - (sourceWidth * pixelSize)) / 2;
        int yOffset = (outputHeight - (sourceHeight * pixelSize)) / 2;
        BitGrid bitmap = new BitGrid(outputWidth, outputHeight);
        for (int inputY = 0, outputY = yOffset; inputY < sourceHeight; inputY++, outputY += pixelSize) {
            for (int inputX = 0, outputX = xOffset; inputX < sourceWidth; inputX++, outputX += pixelSize) {
                if (original.get(inputX, inputY) == 1) {
                    bitmap.setRegion(outputX, outputY, pixelSize, pixelSize);
                }
            }
        }
        return bitmap;
    }

    /**
     * @param contents A text to encode
     * @param format   Only QR_CODE is supported
     * @param width    output width
     * @param height   output height
     * @param hints    Valid hints are:
     *                 EncodeHintType.ERROR_CORRECTION
     *                 EncodeHintType.MARGIN (Integer)
     * @return bit grid of the QR code
     * @throws WriterException if an error occurred during encoding a QR Code
     */
    public BitGrid encode(String contents, BarcodeFormat format,
                                  int width, int height, final Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got "
                    + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: "
                    + width + 'x' + height);
        }
        CorrectionLevel errorCorrectionLevel = CorrectionLevel.L;
        int quietZone = 4;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = CorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        QrSymbol code = QrSymbolEncoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }
}
