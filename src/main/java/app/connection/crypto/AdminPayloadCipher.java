/*
 * Admin-only counterpart of the combined cipher. Each call reads the admin step from the state
 * manager; when the step is ESTABLISHED, the payload goes through the native admin connection,
 * with encrypt using its decrypt and decrypt using its encrypt. Otherwise an EstablishedKey write
 * request gets the bytes back unchanged, and any other request raises DecodingException. Guest
 * state is never read, so a manager whose guest accessors throw does not affect this cipher.
 */
package app.connection.crypto;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.crypto.AdminConnectionNative;

import app.connection.state.ConnectionStateManager;

import ble.connection.LockWriter;

import app.ble.gatt.SecureConnectionHandler;

import lock.ble.ConnectionKey;

public final class AdminPayloadCipher implements PayloadCipher {
    private final AdminConnectionNative.AdminConnection adminConnection;
    private final ConnectionStateManager stateManager;

    public AdminPayloadCipher(AdminConnectionNative.AdminConnection adminConnection, ConnectionStateManager secureConnectionStateManager) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");

        this.adminConnection = adminConnection;
        this.stateManager = secureConnectionStateManager;
    }

    /**
     * Runs the admin connection's decrypt, and any exception from it or the DecodingException
     * below escapes unwrapped through sneakyThrow, so encrypt needs no throws clause.
     */
    private final byte[] encryptPayload(byte[] data, SecureConnectionHandler.ServiceStep adminState, LockWriter.WriteRequest writeRequest) {
        try {
            if (adminState == SecureConnectionHandler.ServiceStep.ESTABLISHED) {
                data = adminConnection.decrypt(data);
            } else if (!(writeRequest instanceof ConnectionKey.EstablishedKey)) {
                throw new Exception.DecodingException("Internal state not set correctly.");
            }
            return data;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Mirror of encryptPayload that uses the admin connection's encrypt and declares its
     * exceptions instead of rethrowing them through sneakyThrow.
     */
    private final byte[] decryptPayload(byte[] data, SecureConnectionHandler.ServiceStep adminState, LockWriter.WriteRequest writeRequest) throws Exception.ConnectionException, Exception.DecodingException {
        if (adminState == SecureConnectionHandler.ServiceStep.ESTABLISHED) {
            data = adminConnection.encrypt(data);
        } else if (!(writeRequest instanceof ConnectionKey.EstablishedKey)) {
            throw new Exception.DecodingException("Internal state not set correctly.");
        }
        return data;
    }

    @Override
    public byte[] decrypt(byte[] payload, LockWriter.WriteRequest writeRequest) throws Exception.ConnectionException, Exception.DecodingException {
        Intrinsics.checkNotNullParameter(payload, "payload");

        // The step is read at call time, so after a reset the next call takes the fallback branch.
        return decryptPayload(payload, stateManager.getAdminState(), writeRequest);
    }

    @Override
    public byte[] encrypt(byte[] payload, LockWriter.WriteRequest writeRequest) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        return encryptPayload(payload, stateManager.getAdminState(), writeRequest);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
