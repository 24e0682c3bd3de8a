/*
 * Generic operation from T to R that inherits the feature toggle. Its default isEnabled forwards
 * to FeatureToggle's default, so operations using it share the one static flag.
 */
package operation;

import kotlin.jvm.internal.Intrinsics;

public interface ToggleableOperation<T, R> extends FeatureToggle {

    final class ToggleableOperationDefaults {

        public static <T, R> boolean isEnabled(final ToggleableOperation<T, R> TOo) {
            Intrinsics.checkNotNullParameter(TOo, "this");

            return FeatureToggleDefaults.isEnabled(TOo);
        }
    }
}
