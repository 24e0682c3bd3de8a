/*
 * Stores an EventBus and a TimeService in a single static instance that init creates. Each init
 * call replaces the previous instance, and instance stays null before the first call.
 */
package app.presenter;

import com.jalrilix.android.api.TimeService;

import org.greenrobot.eventbus.EventBus;

public class TimeManager extends BaseErrorHandler {
	
	public static TimeManager instance;
	
	private EventBus store;
	private TimeService service;
	
	public static void init(EventBus store, TimeService service) {
		instance = new TimeManager(store, service);
	}
	
	private TimeManager(EventBus store, TimeService service) {
		this.store = store;
		this.service = service;
	}
}
