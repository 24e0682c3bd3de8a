/*
 * Singleton ComponentFactory that, on each create call, builds a new e_2 from the SettingsStore it
 * resolves out of the given ComponentContainer.
 */
package app.barcode.adapter;

import components.ComponentContainer;
import components.ComponentFactory;
import db.SettingsStore;

public final class BarcodeDetectorFactory implements ComponentFactory {
   public static final BarcodeDetectorFactory INSTANCE = new BarcodeDetectorFactory();

   private BarcodeDetectorFactory() {}

   @Override
   public final Object create(ComponentContainer container) {
      return new com.google.mlkit.vision.barcode.internal.e_2(container.get(SettingsStore.class));
   }
}
