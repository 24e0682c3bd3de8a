/*
 * Reports whether location services are enabled, both on demand and as a stream of changes.
 * Observers are kept in a list. The provider-change receiver is registered when the first observer
 * is added and unregistered when the last is removed. Each broadcast re-reads the current setting
 * and passes it to every observer. observeLocationState wraps this as an Observable that adds an
 * observer on subscription and removes it on disposal. Members that touch the list are
 * synchronized on the instance.
 */
package ble.lock.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import io.reactivex.Observable
import java.io.Closeable

/**
 * A simple helper class that helps monitoring Location service state
 */
class LocationStateMonitor(private val context: Context) : Closeable {

    /**
     * Whether the receiver is registered follows whether this list is empty.
     */
    private var observers = ArrayList<(Boolean) -> Unit>()
    private val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { receivedIntent ->
                if (receivedIntent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    // The broadcast carries no enabled flag, so the setting is read again from
                    // LocationManager.
                    notifyObservers(isLocationEnabled())
                }
            }
        }
    }

    @Synchronized
    private fun notifyObservers(locationEnabled: Boolean) {
        // An observer's exception is swallowed so the remaining observers are still notified.
        observers.forEach {
            try {
                it(locationEnabled)
            } catch (exception: Exception) {
                // errors thrown by observers are ignored
            }
        }
    }

    fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From Android P, LocationManager.isLocationEnabled is used; before that, location counts
        // as on if either the network or GPS provider is enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    /**
     * Calling this function will result in returned [Observable] subscribing
     * to Android's location provider changes and will unsubscribe when the emitter is cancelled.
     */
    fun observeLocationState(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            val internalObserver: (Boolean) -> Unit = { isBluetoothOn ->
                if (!emitter.isDisposed) {
                    emitter.onNext(isBluetoothOn)
                }
            }

            // Disposal removes this exact lambda, which unregisters the receiver if it was the
            // last observer.
            emitter.setCancellable {
                removeObserver(internalObserver)
            }

            addObserver(internalObserver)
        }
    }

    @Synchronized
    fun removeObserver(observer: (Boolean) -> Unit) {
        observers.remove(observer)

        // This also runs when the observer was not in the list; the catch covers a receiver that
        // was never registered.
        if (observers.isEmpty()) {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // receiver was not registered, nothing to do here
            }
        }
    }

    @Synchronized
    override fun close() {
        // The receiver is registered only while observers exist, so it is unregistered only then.
        if (observers.isNotEmpty()) {
            context.unregisterReceiver(receiver)
        }
        observers.clear()
    }

    @Synchronized
    fun addObserver(observer: (Boolean) -> Unit) {
        // The new observer gets the current state synchronously, before it is added, so
        // subscribers see an initial value without waiting for a broadcast.
        observer(isLocationEnabled())
        if (observers.isEmpty()) {
            context.registerReceiver(receiver, filter)
        }
        observers.add(observer)
    }
}
