package eventbus;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The app's one event bus: greenrobot's, which here also takes a screen that has no handler, so
 * every screen can register in onStart and unregister in onStop.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {

    @Override
    public void register(Object subscriber) {
        for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    super.register(subscriber);
                    return;
                }
            }
        }
    }
}
