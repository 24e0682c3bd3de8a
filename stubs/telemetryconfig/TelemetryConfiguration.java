// Stand-in for the monitoring service's configuration (the service itself is not served here).
package telemetryconfig;

public class TelemetryConfiguration {
    private final boolean[] features;

    private TelemetryConfiguration(boolean[] features) {
        this.features = features;
    }

    public static class Builder {
        private final boolean[] features;

        public Builder(boolean logs, boolean traces, boolean crashReports, boolean rum) {
            features = new boolean[]{logs, traces, crashReports, rum};
        }

        public TelemetryConfiguration build() {
            return new TelemetryConfiguration(features);
        }
    }
}
