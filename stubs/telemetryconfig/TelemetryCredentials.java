// Stand-in for the monitoring service's credentials (the service itself is not served here).
package telemetryconfig;

public class TelemetryCredentials {
    private final String[] values;

    public TelemetryCredentials(String clientToken, String envName, String variant, String applicationId,
                                String serviceName) {
        values = new String[]{clientToken, envName, variant, applicationId, serviceName};
    }
}
