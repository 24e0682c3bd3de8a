/*
 * Validators for message types, whose default isEnabled null-checks the validator and then defers
 * to the FeatureToggle default.
 */
package keycard;

import kotlin.jvm.internal.Intrinsics;

import operation.FeatureToggle;

import lock.protocol.Message2;

public interface Validator<T extends Message2> extends FeatureToggle {

  final class ValidatorDefaults {

    public static <T extends Message2> boolean isEnabled(Validator<T> $this) {
      Intrinsics.checkNotNull($this, "this");
      return FeatureToggle.FeatureToggleDefaults.isEnabled($this);
    }
  }
}
