package keycard;

import util.Checks;

import operation.FeatureToggle;

import protocol.Message;

public interface Validator<T extends Message> extends FeatureToggle {

  final class ValidatorDefaults {

    /**
     * A validator is enabled exactly when its feature toggle default says so.
     */
    public static <T extends Message> boolean isEnabled(Validator<T> $this) {
      Checks.checkNotNull($this, "this");
      return FeatureToggle.FeatureToggleDefaults.isEnabled($this);
    }
  }
}
