// Stand-in for the monitoring service's SDK, which is not served here: initialize keeps what it is
// given and sends nothing anywhere.
package telemetry;

import android.app.Application;

import consent.ConsentState;
import telemetryconfig.TelemetryConfiguration;
import telemetryconfig.TelemetryCredentials;

public class Telemetry {
    private static TelemetryCredentials credentials;
    private static TelemetryConfiguration configuration;
    private static ConsentState consent;

    public static void initialize(Application application, TelemetryCredentials credentials,
                                  TelemetryConfiguration configuration, ConsentState consent) {
        Telemetry.credentials = credentials;
        Telemetry.configuration = configuration;
        Telemetry.consent = consent;
    }
}
