/*
 * Drives the admin side of a secure handshake over a GATT characteristic, consuming one received
 * payload per call. The state manager holds the current admin step, which handleStep reads and
 * advances. The holder supplies the admin connection object that builds and checks the messages,
 * and the writer sends replies and takes the negotiated MTU. Payloads must arrive in order: the
 * first while waiting for step 1, the next while waiting for step 3; any other state throws.
 */
package connection;

import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.jvm.internal.Intrinsics;

import ble.connection.ErrorListener;
import ble.connection.WriterReceiver;

import app.connection.state.ConnectionStateManager;

import app.logging.BleLogger;

import co.bratezo.ble.error.Exception.ConnectionException;

import lock.ble.ConnectionKey;

import app.ble.gatt.SecureConnectionHandler.ServiceStep;

import kotlin.Pair;

import holder.ConnectionHolderProvider;

public final class AdminConnectionStepHandler implements ConnectionStepHandler {

    private final ConnectionStateManager stateManager;
    private final ConnectionHolderProvider connectionHolder;
    private final WriterReceiver writer;

    public AdminConnectionStepHandler(ConnectionStateManager secureConnectionStateManager, ConnectionHolderProvider connectionHolderProvider, WriterReceiver bluetoothWriterReceiver) {
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");
        Intrinsics.checkNotNullParameter(connectionHolderProvider, "connectionHolderProvider");
        Intrinsics.checkNotNullParameter(bluetoothWriterReceiver, "bluetoothWriterReceiver");

        this.stateManager = secureConnectionStateManager;
        this.connectionHolder = connectionHolderProvider;
        this.writer = bluetoothWriterReceiver;
    }

    /**
     * Returns false after sending step 2, when more data is expected. Returns true once step 3
     * verifies and the admin state becomes ESTABLISHED. A non-admin key, or a state outside the
     * two waiting steps, throws IllegalStateException.
     */
    @Override
    public boolean handleStep(ConnectionKey key, byte[] payload, BluetoothGattCharacteristic characteristic, ErrorListener bluetoothPayloadWriteCallback, Boolean mtuExchangeSupported) throws ConnectionException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(bluetoothPayloadWriteCallback, "bluetoothPayloadWriteCallback");

        if (!(key instanceof ConnectionKey.AdminConnectionKey)) {
            throw new IllegalStateException("Unexpected state.");
        }

        final ServiceStep state = stateManager.getAdminState();
        switch (state) {
            case WAITING_STEP_1: {
                // The key is loaded and step 1 is stored before genStep2 runs, because step 2 is
                // generated from them. mtuExchangeSupported is passed through without a null
                // check.
                connectionHolder.getAdminConnection().init(((ConnectionKey.AdminConnectionKey) key).getKey());
                connectionHolder.getAdminConnection().setStep1Data(payload);
                byte[] step2 = connectionHolder.getAdminConnection().genStep2(mtuExchangeSupported);

                if (step2 == null) {
                    throw new ConnectionException("Unexpected error. Step 2 was null.", null);
                }

                // The state is advanced before the write, so the step 3 branch is already selected
                // for whatever payload arrives next. A null step 2 throws before this line and
                // leaves the state at WAITING_STEP_1.
                stateManager.setAdminState(ServiceStep.WAITING_STEP_3);

                writer.writeCharacteristic(step2, characteristic, bluetoothPayloadWriteCallback);

                return false;
            }
            case WAITING_STEP_3: {
                final Pair<Boolean, Integer> boolResult = connectionHolder.getAdminConnection().processStep3(payload);

                // processStep3 returns a pair of a success flag and an optional MTU. A false flag
                // throws ConnectionException and leaves the state at WAITING_STEP_3.
                if (!boolResult.getFirst()) {
                    throw new ConnectionException("Unexpected error. Step 3 returned error.", null);
                }

                Integer mtu = boolResult.getSecond();

                BleLogger.ConsoleLogger.debug(Intrinsics.stringPlus("Admin Conn Step 3 mtu ", mtu));

                // A null MTU keeps the writer's current value. For example, a result of (true,
                // 185) sets the writer's MTU to 185 before the state becomes ESTABLISHED.
                if (mtu != null) {
                    writer.setMtu(mtu);
                }

                stateManager.setAdminState(ServiceStep.ESTABLISHED);

                return true;
            }
            default: {
                throw new IllegalStateException("Unexpected state.");
            }
        }
    }
}
