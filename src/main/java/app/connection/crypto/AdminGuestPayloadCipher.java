/*
 * Chooses which native connection transforms a payload by reading the admin and guest states from
 * the state manager on every call. The public encrypt and decrypt fetch both states and hand them
 * to private helpers. The helpers use the admin connection when its step is ESTABLISHED and
 * otherwise the guest connection when that is ESTABLISHED. With neither established, they return
 * the bytes unchanged for an EstablishedKey write request and throw DecodingException for any
 * other request. encrypt goes through the connection's decrypt and decrypt through its encrypt,
 * and the cipher keeps no state of its own.
 */
package app.connection.crypto;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import app.connection.state.ConnectionStateManager;

import ble.connection.LockWriter;

import app.ble.gatt.SecureConnectionHandler;

import lock.ble.ConnectionKey;

public final class AdminGuestPayloadCipher implements PayloadCipher {
    private final AdminConnectionNative.AdminConnection adminConnection;
    private final GuestConnectionNative.GuestConnection guestConnection;
    /**
     * Read afresh on every encrypt and decrypt call; this class never writes to it.
     */
    private final ConnectionStateManager stateManager;


    public AdminGuestPayloadCipher(AdminConnectionNative.AdminConnection adminConnection, GuestConnectionNative.GuestConnection guestConnection, ConnectionStateManager secureConnectionStateManager) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        Intrinsics.checkNotNullParameter(guestConnection, "guestConnection");
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");

        this.adminConnection = adminConnection;
        this.guestConnection = guestConnection;
        this.stateManager = secureConnectionStateManager;
    }

    /**
     * Backs encrypt by passing the data through the chosen native connection's decrypt, and the
     * admin connection wins if both states are ESTABLISHED. Any failure, including the
     * DecodingException below, is rethrown unchanged through sneakyThrow, so encrypt keeps a
     * signature with no throws clause.
     */
    private final byte[] encryptPayload(byte[] data, SecureConnectionHandler.ServiceStep adminState, SecureConnectionHandler.ConnectionState guestState, LockWriter.WriteRequest writeRequest) {
        try {
            if (adminState == SecureConnectionHandler.ServiceStep.ESTABLISHED) {
                data = adminConnection.decrypt(data);
            } else if (guestState == SecureConnectionHandler.ConnectionState.ESTABLISHED) {
                data = guestConnection.decrypt(data);
            } else if (!(writeRequest instanceof ConnectionKey.EstablishedKey)) {
                throw new Exception.DecodingException("Unexpected error. internal state not set correctly.");
            }
            return data;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Backs decrypt with the same selection order as encryptPayload but calls the connection's
     * encrypt, and its exceptions propagate as declared.
     */
    private final byte[] decryptPayload(byte[] data, SecureConnectionHandler.ServiceStep adminState, SecureConnectionHandler.ConnectionState guestState, LockWriter.WriteRequest writeRequest) throws Exception.ConnectionException, Exception.DecodingException {
        if (adminState == SecureConnectionHandler.ServiceStep.ESTABLISHED) {
            data = adminConnection.encrypt(data);
        } else if (guestState == SecureConnectionHandler.ConnectionState.ESTABLISHED) {
            data = guestConnection.encrypt(data);
        } else if (!(writeRequest instanceof ConnectionKey.EstablishedKey)) {
            throw new Exception.DecodingException("Unexpected error. internal state not set correctly.");
        }
        return data;
    }

    @Override
    public byte[] decrypt(byte[] payload, LockWriter.WriteRequest writeRequest) throws Exception.ConnectionException, Exception.DecodingException {
        Intrinsics.checkNotNullParameter(payload, "payload");

        // Both states are fetched before either is tested, so the manager's getGuestState must
        // return normally even when only the admin connection is in use.
        return decryptPayload(payload, stateManager.getAdminState(), stateManager.getGuestState(), writeRequest);
    }

    @Override
    public byte[] encrypt(byte[] payload, LockWriter.WriteRequest writeRequest) {
        Intrinsics.checkNotNullParameter(payload, "payload");

        return encryptPayload(payload, stateManager.getAdminState(), stateManager.getGuestState(), writeRequest);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
