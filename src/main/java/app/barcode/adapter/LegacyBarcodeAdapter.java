/*
 * Adapts a BarcodeFields record to BarcodeResult by reading its public fields directly, and
 * derives the bounding box from the corner points on every call, the same way BarcodeAdapter does.
 */
package app.barcode.adapter;

import android.graphics.Point;
import android.graphics.Rect;

import barcodedata.BarcodeFields;
import barcodes.BarcodeResult;

public final class LegacyBarcodeAdapter implements BarcodeResult {
   private final BarcodeFields barcode;

   @Override
   public final Rect getBoundingBox() {
      Rect box;
      // A null cornerPoints field gives a null box; an empty array leaves the extremes untouched,
      // giving left and top of Integer.MAX_VALUE and right and bottom of Integer.MIN_VALUE.
      if (this.barcode.cornerPoints != null) {
         int left = Integer.MAX_VALUE;
         int top = Integer.MAX_VALUE;
         int right = Integer.MIN_VALUE;
         int bottom = Integer.MIN_VALUE;

         for(int i = 0; i < this.barcode.cornerPoints.length; ++i) {
            BarcodeFields fields = this.barcode;
            Point point = fields.cornerPoints[i];
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
         }

         box = new Rect(left, top, right, bottom);
      } else {
         box = null;
      }

      return box;
   }

   @Override
   public final String getRawValue() {
      return this.barcode.rawValue;
   }

   @Override
   public final int getValueType() {
      return this.barcode.valueType;
   }

   @Override
   public final Point[] getCornerPoints() {
      // Returns the field's own array, so changes a caller makes to it show up in later
      // getBoundingBox results.
      return this.barcode.cornerPoints;
   }

   @Override
   public final int getFormat() {
      return this.barcode.format;
   }

   public LegacyBarcodeAdapter(BarcodeFields barcode) {
      this.barcode = barcode;
   }
}
