package app.presenter;

import com.jalrilix.android.api.TimeService;

import rc.EventDispatcher;

/**
 * instance stays null until init runs. Each later call to init replaces it with a new manager.
 */
public class TimeManager extends BaseErrorHandler {
	
	public static TimeManager instance;
	
	private EventDispatcher store;
	private TimeService service;
	
	public static void init(EventDispatcher store, TimeService service) {
		instance = new TimeManager(store, service);
	}
	
	private TimeManager(EventDispatcher store, TimeService service) {
		this.store = store;
		this.service = service;
	}
}
