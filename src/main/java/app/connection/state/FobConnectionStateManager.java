/*
 * Tracks only the admin handshake step for a fob device and refuses guest state in both
 * directions. A single shared instance keeps the step in a static field that starts at CLOSED.
 * handleKey moves it to WAITING_STEP_1 for an admin key, setAdminState overwrites it and reset
 * returns it to CLOSED. Reading or setting guest state raises InvalidKeyException, so any caller
 * that asks for guest state through this manager fails.
 */
package app.connection.state;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception;

import jj.Exhaustive;

import kotlin.NoWhenBranchMatchedException;

import lock.ble.ConnectionKey;

import kotlin.Unit;

import app.ble.gatt.SecureConnectionHandler;

public final class FobConnectionStateManager implements ConnectionStateManager {
    public static final FobConnectionStateManager instance = new FobConnectionStateManager();
    /**
     * Static, so every reference to the singleton sees the same step; reset or
     * setAdminState(CLOSED) puts it back at the start.
     */
    private static SecureConnectionHandler.ServiceStep adminState = SecureConnectionHandler.ServiceStep.CLOSED;

    private FobConnectionStateManager() {

    }

    @Override
    public SecureConnectionHandler.ServiceStep getAdminState() {
        return adminState;
    }

    @Override
    public void reset() {
        setAdminState(SecureConnectionHandler.ServiceStep.CLOSED);
    }

    @Override
    public SecureConnectionHandler.ConnectionState getGuestState() {
        // Raised through sneakyThrow because this getter's signature declares no exceptions.
        throw sneakyThrow(new Exception.InvalidKeyException("Guest keys not supported for FOB device."));
    }

    @Override
    public void handleKey(ConnectionKey key) {
        Intrinsics.checkNotNullParameter(key, "key");

        // An admin key restarts the handshake at its first step whatever the current step is; for
        // example, ESTABLISHED becomes WAITING_STEP_1.
        if (key instanceof ConnectionKey.AdminConnectionKey) {
            setAdminState(SecureConnectionHandler.ServiceStep.WAITING_STEP_1);
        } else if (key instanceof ConnectionKey.GuestConnectionKey || key instanceof ConnectionKey.EstablishedKey) {
            // Guest and established keys leave the state unchanged.
        } else {        // If none of the other key types match.
            // Any other ConnectionKey subtype ends here, so adding a subtype needs a branch above.
            throw new NoWhenBranchMatchedException();
        }
        // Marks the key check above as exhaustive.
        Exhaustive.exhaustive(Unit.INSTANCE);
    }

    @Override
    public void setGuestState(SecureConnectionHandler.ConnectionState state) throws Exception.InvalidKeyException {
        Intrinsics.checkNotNullParameter(state, "state");
        // The null check runs first, so a null argument fails there instead of with
        // InvalidKeyException.
        throw new Exception.InvalidKeyException("Guest keys not supported for FOB device.");
    }

    @Override
    public void setAdminState(SecureConnectionHandler.ServiceStep state) {
        Intrinsics.checkNotNullParameter(state, "state");
        adminState = state;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
