/*
 * Handles handshake steps for both guest and admin keys, choosing the flow by the key's runtime
 * type and keeping a separate step state for each in the state manager. The guest flow processes
 * step 2 from the peer, sends step 3, then verifies step 4. The admin flow receives step 1, sends
 * step 2, then verifies step 3, matching the admin-only handler. Replies go out through the shared
 * writer, which also receives any MTU reported during the handshake. The method returns true only
 * when the final verification sets the state to ESTABLISHED.
 */
package connection;

import android.bluetooth.BluetoothGattCharacteristic;

import kotlin.jvm.internal.Intrinsics;

import ble.connection.ErrorListener;
import ble.connection.WriterReceiver;

import app.connection.state.ConnectionStateManager;

import app.logging.BleLogger;

import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.InvalidKeyException;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import lock.ble.ConnectionKey;

import app.ble.gatt.SecureConnectionHandler.ConnectionState;
import app.ble.gatt.SecureConnectionHandler.ServiceStep;

import kotlin.Pair;

import holder.ConnectionHolderProvider;

public final class GuestAndAdminConnectionStepHandler implements ConnectionStepHandler {

    private final ConnectionStateManager stateManager;
    private final ConnectionHolderProvider connectionHolder;
    private final WriterReceiver writer;

    public GuestAndAdminConnectionStepHandler(ConnectionStateManager secureConnectionStateManager, ConnectionHolderProvider connectionHolderProvider, WriterReceiver bluetoothWriterReceiver) {
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");
        Intrinsics.checkNotNullParameter(connectionHolderProvider, "connectionHolderProvider");
        Intrinsics.checkNotNullParameter(bluetoothWriterReceiver, "bluetoothWriterReceiver");

        this.stateManager = secureConnectionStateManager;
        this.connectionHolder = connectionHolderProvider;
        this.writer = bluetoothWriterReceiver;
    }

    /**
     * Dispatches on key type. A key that is neither guest nor admin, or a state outside the
     * expected waiting steps, throws IllegalStateException. Step failures throw
     * ConnectionException before the state is changed.
     */
    @Override
    public boolean handleStep(ConnectionKey key, byte[] payload, BluetoothGattCharacteristic characteristic,
                              ErrorListener bluetoothPayloadWriteCallback, Boolean mtuExchangeSupported)
            throws ConnectionException, InvalidKeyException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(bluetoothPayloadWriteCallback, "bluetoothPayloadWriteCallback");

        if (key instanceof ConnectionKey.GuestConnectionKey) {

            final ConnectionState state = stateManager.getGuestState();
            switch (state) {
                case WAITING_STEP_2: {

                    // The guest connection may be absent. A missing connection, a null pair and a
                    // null success flag all end in the same step 2 exception.
                    final GuestConnectionNative.GuestConnection guestConnection = connectionHolder.getGuestConnection();
                    final Pair<Boolean, Integer> step2Result = guestConnection == null ? null :
                            guestConnection.processStep2(payload);
                    final Boolean step2Success = step2Result == null ? null : step2Result.getFirst();

                    if (step2Success == null) {
                        throw new ConnectionException("Unexpected error. Guest Conn Step 2 was null.", null);
                    }

                    final Integer mtu = step2Result == null ? null : step2Result.getSecond();

                    BleLogger.ConsoleLogger.debug(Intrinsics.stringPlus("Guest Conn Step 2 mtu ", mtu));

                    // The MTU from step 2 is applied before step 3 is generated and written. A
                    // null MTU keeps the writer's current value.
                    if (mtu != null) {
                        writer.setMtu(mtu);
                    }

                    // The holder is queried again here. A missing connection or a null step 3
                    // message throws before the guest state changes.
                    final GuestConnectionNative.GuestConnection step3Connection = connectionHolder.getGuestConnection();
                    final byte[] step3 = step3Connection == null ? null : step3Connection.genStep3();

                    if (step3 == null) {
                        throw new ConnectionException("Unexpected error. Guest Conn Step 3 was null.", null);
                    }

                    // The state moves to WAITING_STEP_4 before the write, so the next payload goes
                    // to step 4 verification. Unlike the admin branch, this branch also sets the
                    // characteristic's value to step 3 before writing.
                    stateManager.setGuestState(ConnectionState.WAITING_STEP_4);
                    characteristic.setValue(step3);
                    writer.writeCharacteristic(step3, characteristic, bluetoothPayloadWriteCallback);

                    return false;

                }

                case WAITING_STEP_4: {
                    final GuestConnectionNative.GuestConnection guestConnection = connectionHolder.getGuestConnection();
                    // Here true means the guest connection is missing or step 4 processing reported
                    // failure, and that failure throws.
                    final boolean step4Result = guestConnection == null || !guestConnection.processStep4(payload);
                    if (step4Result) {
                        throw new ConnectionException("Unexpected error. Guest Conn Step 4 returned error.", null);
                    }

                    stateManager.setGuestState(ConnectionState.ESTABLISHED);

                    return true;
                }

                default: {
                    throw new IllegalStateException("Unexpected state.");
                }
            }
        } else if (key instanceof ConnectionKey.AdminConnectionKey) {

            // This branch follows the same admin flow as the admin-only handler, with exception
            // messages that name the admin connection.
            final ServiceStep state = stateManager.getAdminState();
            switch (state) {
                case WAITING_STEP_1: {
                    // init and setStep1Data must run before genStep2, which builds step 2 from the
                    // key and step 1. A null step 2 throws while the state is still
                    // WAITING_STEP_1.
                    connectionHolder.getAdminConnection().init(((ConnectionKey.AdminConnectionKey) key).getKey());
                    connectionHolder.getAdminConnection().setStep1Data(payload);
                    byte[] step2 = connectionHolder.getAdminConnection().genStep2(mtuExchangeSupported);

                    if (step2 == null) {
                        throw new ConnectionException("Unexpected error. Admin Conn Step 2 was null.", null);
                    }

                    stateManager.setAdminState(ServiceStep.WAITING_STEP_3);
                    writer.writeCharacteristic(step2, characteristic, bluetoothPayloadWriteCallback);

                    return false;
                }
                case WAITING_STEP_3: {
                    final Pair<Boolean, Integer> boolResult = connectionHolder.getAdminConnection().processStep3(payload);

                    // A false success flag from processStep3 throws and leaves the admin state at
                    // WAITING_STEP_3. The second value of the pair is the MTU, which is applied
                    // only when non-null.
                    if (!boolResult.getFirst()) {
                        throw new ConnectionException("Unexpected error. Admin Conn Step 3 returned error.", null);
                    }

                    Integer mtu = boolResult.getSecond();

                    BleLogger.ConsoleLogger.debug(Intrinsics.stringPlus("Admin Conn Step 3 mtu ", mtu));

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
        } else {
            throw new IllegalStateException("Unexpected state.");
        }
    }
}
