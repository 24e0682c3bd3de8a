/*
 * Routes analytics events, user properties and listener registrations from named origins to one
 * MeasurementApi held by a process-wide singleton. getInstance builds that singleton once with
 * double-checked locking. When the app's t() check passes, it also subscribes to a_2 events, so
 * each later event switches measurement collection on or off on the shared instance. Each public
 * operation first passes its origin and arguments through static checks on b_2 and returns early
 * (null for registerListener) when a check fails. Listener objects are kept per origin in a
 * concurrent map.
 */
package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;
import com.google.firebase.analytics.connector.internal.f_2;
import com.google.firebase.d_2;

import common.NullChecks;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementApi;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AnalyticsConnector instance;
    final MeasurementApi measurement;
    /**
     * Maps an origin string to its listener object, with at most one entry per origin;
     * ConcurrentHashMap rejects null keys and values.
     */
    final Map listeners;

    /** Creates an instance of AnalyticsConnector. */
    AnalyticsConnectorImpl(MeasurementApi api) {
        NullChecks.checkNotNull(api);
        measurement = api;
        listeners = new ConcurrentHashMap<>();
    }

    public static AnalyticsConnector getInstance(
            d_2 firebaseApp, Context context,
            EventSubscriber subscriber) {
        NullChecks.checkNotNull(firebaseApp);
        NullChecks.checkNotNull(context);
        NullChecks.checkNotNull(subscriber);
        NullChecks.checkNotNull(context.getApplicationContext());
        // Checked both outside and inside the class lock, so only the first caller builds the
        // instance and later calls skip locking entirely.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.t()) {
                        // Runnable::run delivers each event on the publishing thread. The handler
                        // takes the same class lock, so an event fired from another thread while
                        // the instance is being built waits until the assignment below is done.
                        subscriber.subscribe(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.getPayload()).a;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) NullChecks.checkNotNull(AnalyticsConnectorImpl.instance))
                                        .measurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // This key is only added when the t() check passed; otherwise an empty
                        // one-slot Bundle goes to the measurement factory.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.s());
                    }
                    instance = new AnalyticsConnectorImpl(v2_2.s(context, null, null, null, bundle).p());
                }
            }
        }
        return instance;
    }

    @Override
    public AnalyticsConnector.ListenerRegistration registerListener(
            String origin, AnalyticsConnector.AnalyticsListener listener) {
        NullChecks.checkNotNull(listener);
        // An origin rejected by b_2.f gets null, and so does an origin that already has a
        // listener, so a second registration never replaces the first.
        if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
            return null;
        }
        if (hasListener(origin)) {
            return null;
        }

        MeasurementApi api = measurement;
        Object listenerImpl;
        // Only the "fiam" and "clx" origins get a listener object; any other accepted origin falls
        // through to null and nothing is stored.
        if ("fiam".equals(origin)) {
            listenerImpl = new com.google.firebase.analytics.connector.internal.d_2(api, listener);
        } else if ("clx".equals(origin)) {
            listenerImpl = new f_2(api, listener);
        } else {
            listenerImpl = null;
        }
        if (listenerImpl != null) {
            listeners.put(origin, listenerImpl);
            return new AnalyticsConnector.ListenerRegistration() {
            };
        }
        return null;
    }


    @Override
    public void logEvent(String origin, String name, Bundle params) {
        // A null params becomes an empty Bundle, so the checks and the measurement call below
        // always receive a non-null bundle.
        if (params == null) {
            params = new Bundle();
        }

        // Three checks run in order (origin, then name with params, then all three) and the first
        // failure drops the event; b_2.b runs only after all of them pass and before measurement
        // receives the event.
        if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.d(name, params)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.c(origin, name, params)) {
            return;
        }
        com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params);

        MeasurementApi api = measurement;
        api.logEvent(origin, name, params);
    }

    private final boolean hasListener(String appId) {
        // An empty id is rejected first; any other id must have an entry, and that entry must be
        // non-null.
        return !appId.isEmpty() && listeners.containsKey(appId) && listeners.get(appId) != null;
    }

    @Override
    public void setUserProperty(
            String origin, String name, Object value) {
        // The origin must pass b_2.f and the origin/name pair must pass b_2.g, or the property is
        // not set.
        if (!com.google.firebase.analytics.connector.internal.b_2.f(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.g(origin, name)) {
            return;
        }
        MeasurementApi api = measurement;
        api.setUserProperty(origin, name, value);
    }
}
