/*
 * Tracks both the admin handshake step and the guest connection state for a lock, in two static
 * fields of a single shared instance, and both start at CLOSED. handleKey starts the handshake the
 * key belongs to: admin at WAITING_STEP_1, guest at WAITING_NOTIFICATION_REGISTERED. The setters
 * let callers advance each state, and reset closes both. The two states change independently, so a
 * reader can see both established at once.
 */
package app.connection.state;

import kotlin.jvm.internal.Intrinsics;

import jj.Exhaustive;

import kotlin.NoWhenBranchMatchedException;

import lock.ble.ConnectionKey;

import kotlin.Unit;

import app.ble.gatt.SecureConnectionHandler;

public final class LockConnectionStateManager implements ConnectionStateManager {
    public static final LockConnectionStateManager instance = new LockConnectionStateManager();
    private static SecureConnectionHandler.ServiceStep adminState = SecureConnectionHandler.ServiceStep.CLOSED;
    /**
     * Static like adminState, so all users of the singleton share it.
     */
    private static SecureConnectionHandler.ConnectionState guestState = SecureConnectionHandler.ConnectionState.CLOSED;

    private LockConnectionStateManager() {

    }

    @Override
    public SecureConnectionHandler.ServiceStep getAdminState() {
        return adminState;
    }

    @Override
    public void reset() {
        setAdminState(SecureConnectionHandler.ServiceStep.CLOSED);
        // Setting guest state here never throws, so reset always closes both states.
        setGuestState(SecureConnectionHandler.ConnectionState.CLOSED);
    }

    @Override
    public SecureConnectionHandler.ConnectionState getGuestState() {
        return guestState;
    }

    @Override
    public void handleKey(ConnectionKey key) {
        Intrinsics.checkNotNullParameter(key, "key");

        // Each key type touches only its own state: an admin key leaves the guest state as it was,
        // and a guest key leaves the admin step as it was.
        if (key instanceof ConnectionKey.AdminConnectionKey) {
            setAdminState(SecureConnectionHandler.ServiceStep.WAITING_STEP_1);
        } else if (key instanceof ConnectionKey.GuestConnectionKey) {
            setGuestState(SecureConnectionHandler.ConnectionState.WAITING_NOTIFICATION_REGISTERED);
        } else if (key instanceof ConnectionKey.EstablishedKey) {
            // An established key leaves the state unchanged.
        } else {        // If none of the other key types match.
            // Reached only by a ConnectionKey subtype that none of the branches above name.
            throw new NoWhenBranchMatchedException();
        }
        // Marks the key check above as exhaustive.
        Exhaustive.exhaustive(Unit.INSTANCE);
    }

    @Override
    public void setGuestState(SecureConnectionHandler.ConnectionState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        guestState = state;
    }

    @Override
    public void setAdminState(SecureConnectionHandler.ServiceStep state) {
        Intrinsics.checkNotNullParameter(state, "state");
        adminState = state;
    }
}
