// Stand-in for the analytics service's client (not rebuilt here): the app's one analytics
// singleton, which keeps the events it is given on the device and sends nothing.
package analytics;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final Analytics instance = new Analytics();
    private final List<String> events = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public Analytics initialize(Context context, String apiKey) {
        return this;
    }

    public Analytics enableForegroundTracking(Application application) {
        return this;
    }

    public synchronized void logEvent(String event) {
        events.add(event);
    }
}
