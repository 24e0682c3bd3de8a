/*
 * Combines Bluetooth on/off state and Location Services state into one Boolean stream that tells
 * whether scanning can run. The constructor reads both current states. Each subscription then
 * listens to both monitors, updates the matching flag and emits the combined value. When location
 * is optional only Bluetooth counts. Disposing a subscription disposes both inner subscriptions,
 * and close shuts both monitors down.
 */
package app.ble;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import bluetooth.BluetoothState;

import app.logging.BleLogger;

import ble.lock.status.BluetoothStateMonitor;
import ble.lock.status.LocationStateMonitor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.Closeable;

import common.NullableLong;

/**
 * An RX stream that emits whether Bluetooth and, where required, Location Services are enabled.
 *
 * The [close] method should be called to free unused resources.
 */
public final class ServicesMonitor implements Closeable {

    private final BluetoothStateMonitor bleMonitor;

    private final LocationStateMonitor locationMonitor;

    /**
     * Shared by every subscription of this instance and updated from the monitor callbacks; it
     * starts from the state read in the constructor.
     */
    private boolean bleEnabled;

    private boolean locationEnabled;

    public ServicesMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        bleMonitor = new BluetoothStateMonitor(context);
        locationMonitor = new LocationStateMonitor(context);
        bleEnabled = bleMonitor.isBluetoothEnabled();
        locationEnabled = locationMonitor.isLocationEnabled();
    }

    public Observable<Boolean> observeState() {
        // distinctUntilChanged drops a value only when it repeats the one emitted just before it, so
        // every change of state is emitted.
        Observable<Boolean> observable = Observable.create(this::subscribe).distinctUntilChanged();
        Intrinsics.checkNotNullExpressionValue(observable, "create<Boolean> { emitte\u2026}\n            .distinct()");
        return observable;
    }

    private void subscribe(ObservableEmitter<Boolean> emitter) {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        Ref.ObjectRef<Disposable> bleMonitorDisposable = new Ref.ObjectRef<>();
        Ref.ObjectRef<Disposable> locationServicesDisposable = new Ref.ObjectRef<>();
        // Set before the inner subscriptions exist, so the cleanup null-checks each holder and
        // disposes only those already assigned.
        emitter.setCancellable(() -> disposeSubscriptions(bleMonitorDisposable, locationServicesDisposable));
        bleMonitorDisposable.element = bleMonitor.observeState().subscribe(state -> {
            // Any Bluetooth state other than ON counts as disabled.
            bleEnabled = (state == BluetoothState.ON);
            emitState(emitter);
        });
        locationServicesDisposable.element = locationMonitor.observeLocationState().subscribe(enabled -> {
            Intrinsics.checkNotNullExpressionValue(enabled, "it");
            locationEnabled = enabled;
            emitState(emitter);
        });
    }

    private static void disposeSubscriptions(Ref.ObjectRef<Disposable> bleMonitorDisposable,
                                             Ref.ObjectRef<Disposable> locationServicesDisposable) {
        Disposable bleDisposable = bleMonitorDisposable.element;
        if (bleDisposable != null) {
            bleDisposable.dispose();
        }
        Disposable locationDisposable = locationServicesDisposable.element;
        if (locationDisposable != null) {
            locationDisposable.dispose();
        }
    }

    private void emitState(ObservableEmitter<Boolean> emitter) {
        BleLogger.ConsoleLogger.debug("Latest state: " + bleEnabled + ", " + locationEnabled);
        // With location required, both must be on, so Bluetooth on and location off gives false.
        // With location optional, the same states give true.
        boolean enableState = (NullableLong.isLocationOptional())? bleEnabled : bleEnabled && locationEnabled;
        if (!emitter.isDisposed()) {
            emitter.onNext(enableState);
        }
    }

    @Override
    public void close() {
        // BleLockScanner calls this through doFinally once its stream ends.
        bleMonitor.close();
        locationMonitor.close();
    }
}
