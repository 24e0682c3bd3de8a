/*
 * Builds the default quirk list, adding each of two quirk types only when its static load check
 * returns true. The result may be empty.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public class CameraViewModelRegistry {

    @NonNull
    static List<Quirk> createDefaultViewModels() {
        final List<Quirk> modelList = new ArrayList<>();

        // The order is fixed: the device-specific quirk comes before the vendor-specific one when
        // both load.
        if (DeviceSpecificQuirk.load()) {
            modelList.add(new DeviceSpecificQuirk());
        }

        if (VendorSpecificQuirk.load()) {
            modelList.add(new VendorSpecificQuirk());
        }

        return modelList;
    }
}
