// Stand-in for the monitoring service's consent type (the service itself is not served here).
package consent;

public enum ConsentState {
    GRANTED
}
