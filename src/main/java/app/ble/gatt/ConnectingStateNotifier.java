/*
 * Holds the status and new state from one GATT state change. When invoked as a Kotlin Function1,
 * it passes them to a ConnectionStateListener with a null error. GattConnection dispatches it when
 * the state becomes STATE_CONNECTING.
 */
package app.ble.gatt;

import ble.connection.ConnectionStateListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConnectingStateNotifier extends Lambda implements Function1 {
    final int status;
    final int newState;

    public final void dispatch(ConnectionStateListener connectionStateListener) {
        Intrinsics.checkNotNullParameter(connectionStateListener, "it");
        connectionStateListener.onConnectionStateChanged(status, newState, null);
    }

    ConnectingStateNotifier(int status, int newState) {
        super(1);
        this.status = status;
        this.newState = newState;
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if the dispatcher passes anything other than a
        // listener.
        dispatch((ConnectionStateListener) obj);
        return Unit.INSTANCE;
    }
}
