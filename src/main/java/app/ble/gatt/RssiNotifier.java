/*
 * Carries one RSSI reading and its status from GattConnection's onReadRemoteRssi to each
 * ConnectionStateListener, as a Kotlin one-argument function.
 */
package app.ble.gatt;

import ble.connection.ConnectionStateListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RssiNotifier extends Lambda implements Function1 {
    final int rssi;
    final int status;

    public final void dispatch(ConnectionStateListener connectionStateListener) {
        Intrinsics.checkNotNullParameter(connectionStateListener, "it");
        connectionStateListener.onReadRemoteRssi(rssi, status);
    }

    /**
     * Parameters come in the same order as the onReadRemoteRssi callback passes them: rssi first,
     * then status.
     */
    RssiNotifier(int rssi, int status) {
        super(1);
        this.rssi = rssi;
        this.status = status;
    }

    @Override
    public Object invoke(Object obj) {
        dispatch((ConnectionStateListener) obj);
        return Unit.INSTANCE;
    }
}
