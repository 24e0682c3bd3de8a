package app.presenter;

import com.jalrilix.android.api.SunriseSunsetService;

import rc.EventDispatcher;

/**
 * instance stays null until init runs. Calling init again replaces it with a new manager built on
 * the given store and service.
 */
public class SunriseSunsetManager extends BaseErrorHandler {

    public static SunriseSunsetManager instance;
    private EventDispatcher store;
    private SunriseSunsetService service;

    public static void init(EventDispatcher store,SunriseSunsetService service) {
        instance = new SunriseSunsetManager(store, service);
    }

    private SunriseSunsetManager(EventDispatcher store,SunriseSunsetService service) {
        this.store = store;
        this.service = service;
    }
}
