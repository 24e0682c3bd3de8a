/*
 * Builds one Quirks collection when the class loads, from the registry's default list. get returns
 * the entry of the requested class through Quirks.get.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class CameraViewModelProvider {

    private static final Quirks provider = new Quirks(CameraViewModelRegistry.createDefaultViewModels());

    @NonNull
    public static <T extends Quirk> T get(@NonNull final Class<T> modelClass) {
        return provider.get(modelClass);
    }
}
