/*
 * Provides one switch for toggleable operations. The default isEnabled check ignores the instance
 * and reads a private static flag, which starts true and is not changed anywhere in its class.
 */
package operation;

import kotlin.jvm.internal.Intrinsics;

public interface FeatureToggle {
    final class FeatureToggleFlag {

        private static boolean enabled = true;

        private FeatureToggleFlag() {}

        public static final boolean isEnabled() {
            return enabled;
        }
    }

    final class FeatureToggleDefaults {

        public static boolean isEnabled(final FeatureToggle TO) {
            Intrinsics.checkNotNullParameter(TO, "this");

            return FeatureToggleFlag.isEnabled();
        }
    }
}
