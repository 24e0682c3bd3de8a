package ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import kotlin.Unit;
import fn.UnaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Replays one onPhyUpdate on each dispatcher listener. The arguments are kept in the callback's
 * own order: txPhy, then rxPhy.
 */
final class PhyUpdateCall extends Lambda implements UnaryFunction {

    final BluetoothGatt gatt;

    final int rxPhy;

    final int txPhy;

    final int status;

    PhyUpdateCall(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super(1);
        this.gatt = gatt;
        this.txPhy = txPhy;
        this.rxPhy = rxPhy;
        this.status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        it.onPhyUpdate(this.gatt, this.txPhy, this.rxPhy, this.status);
    }

    @Override
    public Object invoke(Object p1) {
        dispatch((BluetoothGattCallback) p1);
        return Unit.INSTANCE;
    }
}
