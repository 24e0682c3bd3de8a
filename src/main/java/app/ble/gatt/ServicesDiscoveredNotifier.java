/*
 * Announces a finished connection to listeners. GattConnection dispatches it only after its
 * connector reports success for service discovery, and it always reports STATE_CONNECTED with no
 * error.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

import ble.connection.ConnectionStateListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ServicesDiscoveredNotifier extends Lambda implements Function1 {
    final int status;

    public final void dispatch(ConnectionStateListener connectionStateListener) {
        Intrinsics.checkNotNullParameter(connectionStateListener, "it");
        // The state is fixed to STATE_CONNECTED, and only the discovery status varies between
        // instances.
        connectionStateListener.onConnectionStateChanged(status, BluetoothGatt.STATE_CONNECTED, null);
    }

    ServicesDiscoveredNotifier(int status) {
        super(1);
        this.status = status;
    }

    @Override
    public Object invoke(Object obj) {
        dispatch((ConnectionStateListener) obj);
        return Unit.INSTANCE;
    }
}
