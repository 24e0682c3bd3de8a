/*
 * Tells a ConnectionStateListener about a disconnect and picks the error to report from the status
 * that GattConnection captured when it saw STATE_DISCONNECTED.
 */
package app.ble.gatt;

import ble.connection.ConnectionStateListener;

import co.bratezo.ble.error.Exception.ConnectionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DisconnectedStateNotifier extends Lambda implements Function1 {
    final int status;
    final int newState;
    final GattConnection connection;

    public final void dispatch(ConnectionStateListener connectionStateListener) {
        Throwable error;
        Intrinsics.checkNotNullParameter(connectionStateListener, "it");
        // A nonzero status gets a new ConnectionException that carries it. For example, status 8
        // gives "Device disconnected." with code 8. Status 0 instead reports whatever error the
        // connection stored earlier.
        if (status != 0) {
            error = new ConnectionException("Device disconnected.", Integer.valueOf(status));
        } else {
            // The stored error is read when dispatch runs, not when the notifier is built, and it
            // is null if nothing set it.
            error = GattConnection.getConnectionError(connection);
        }
        connectionStateListener.onConnectionStateChanged(status, newState, error);
    }

    DisconnectedStateNotifier(int status, int newState, GattConnection gattConnection) {
        super(1);
        this.status = status;
        this.newState = newState;
        this.connection = gattConnection;
    }

    @Override
    public Object invoke(Object obj) {
        dispatch((ConnectionStateListener) obj);
        return Unit.INSTANCE;
    }
}
