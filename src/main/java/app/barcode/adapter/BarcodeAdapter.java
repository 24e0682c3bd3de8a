/*
 * Adapts a RawBarcode to the BarcodeResult interface. Value type, raw value, format and corner
 * points are passed straight through. The bounding box is recomputed from the corner points on
 * each call.
 */
package app.barcode.adapter;

import android.graphics.Point;
import android.graphics.Rect;

import barcodedata.RawBarcode;
import barcodes.BarcodeResult;

public final class BarcodeAdapter implements BarcodeResult {
   /**
    * Wrapped barcode; every getter reads from it, so results follow its current state.
    */
   private final RawBarcode barcode;

   @Override
   public final Rect getBoundingBox() {
      // Builds the smallest Rect holding all corner points, e.g. points (10,20), (50,20), (50,80),
      // (10,80) give Rect(10,20,50,80); a null points array gives null.
      Point[] points = this.barcode.getCornerPoints();
      Rect box = null;
      if (points != null) {
         int left = Integer.MAX_VALUE;
         int top = Integer.MAX_VALUE;
         int right = Integer.MIN_VALUE;
         int bottom = Integer.MIN_VALUE;
         int count = points.length;

         for(int i = 0; i < count; ++i) {
            Point point = points[i];
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
         }

         box = new Rect(left, top, right, bottom);
      }

      return box;
   }

   @Override
   public final String getRawValue() {
      return this.barcode.getRawValue();
   }

   @Override
   public final int getValueType() {
      return this.barcode.getValueType();
   }

   @Override
   public final Point[] getCornerPoints() {
      return this.barcode.getCornerPoints();
   }

   @Override
   public final int getFormat() {
      return this.barcode.getFormat();
   }

   public BarcodeAdapter(RawBarcode barcode) {
      this.barcode = barcode;
   }
}
