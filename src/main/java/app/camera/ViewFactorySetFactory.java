/*
 * Provides a one-element set of view factories: get takes a SelfieImage from its provider and
 * passes it to providesViewFactories, which wraps FaceDetectionStatus.of(screen) in a singleton
 * set.
 */
package app.camera;

import java.util.Set;

import com.squareup.workflow1.ui.b0_2;

import inject.InstanceFactory;
import inject.SetFactories;
import provider.InstanceProvider;

public final class ViewFactorySetFactory implements InstanceFactory<Set<b0_2<?>>>
{
    private final InstanceProvider<SelfieImage> screenProvider;

    public ViewFactorySetFactory(InstanceProvider<SelfieImage> screenProvider) {
        this.screenProvider = screenProvider;
    }

    public static ViewFactorySetFactory create(InstanceProvider<SelfieImage> screenProvider) {
        return new ViewFactorySetFactory(screenProvider);
    }

    public static Set<b0_2<?>> providesViewFactories(SelfieImage screen) {
        // The set always holds exactly one factory, built from the given screen.
        return SetFactories.singletonSet(FaceDetectionStatus.of(screen));
    }

    @Override
    public Set<b0_2<?>> get() {
        return providesViewFactories(screenProvider.get());
    }
}
