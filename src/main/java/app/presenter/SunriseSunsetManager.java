/*
 * Keeps one instance in a public static field, created by init from an EventBus and a
 * SunriseSunsetService. Calling init again replaces it, and instance stays null until the first
 * call.
 */
package app.presenter;

import com.jalrilix.android.api.SunriseSunsetService;

import org.greenrobot.eventbus.EventBus;

public class SunriseSunsetManager extends BaseErrorHandler {

    public static SunriseSunsetManager instance;
    private EventBus store;
    private SunriseSunsetService service;

    public static void init(EventBus store,SunriseSunsetService service) {
        instance = new SunriseSunsetManager(store, service);
    }

    private SunriseSunsetManager(EventBus store,SunriseSunsetService service) {
        this.store = store;
        this.service = service;
    }
}
