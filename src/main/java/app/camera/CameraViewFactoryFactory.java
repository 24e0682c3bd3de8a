/*
 * Factory that builds a new SelfieImage on each get, taking a camera owner and a preview from its
 * two providers; create and newInstance are static shortcuts for building the factory or the
 * instance directly.
 */
package app.camera;

import com.jalrador.sdk2.camera.CameraPreview;

import device.CameraOwner;
import inject.InstanceFactory;
import provider.InstanceProvider;

public final class CameraViewFactoryFactory implements InstanceFactory<SelfieImage>
{
    private final InstanceProvider<CameraOwner> ownerProvider;

    private final InstanceProvider<CameraPreview> previewProvider;

    public CameraViewFactoryFactory(InstanceProvider<CameraOwner> ownerProvider, InstanceProvider<CameraPreview> previewProvider) {
        this.ownerProvider = ownerProvider;
        this.previewProvider = previewProvider;
    }

    public static CameraViewFactoryFactory create(InstanceProvider<CameraOwner> ownerProvider, InstanceProvider<CameraPreview> previewProvider) {
        return new CameraViewFactoryFactory(ownerProvider, previewProvider);
    }

    public static SelfieImage newInstance(CameraOwner owner, CameraPreview preview) {
        return new SelfieImage(owner, preview);
    }

    @Override
    public SelfieImage get()
    {
        // Both providers are asked afresh on every call, so each get returns a separate
        // SelfieImage.
        return newInstance(ownerProvider.get(), previewProvider.get());
    }
}
