/*
 * Exposes an admin handshake step and a guest connection state with getters and setters, plus a
 * key-driven update and a reset; setting the guest state may fail with InvalidKeyException.
 */
package app.connection.state;

import co.bratezo.ble.error.Exception;

import lock.ble.ConnectionKey;

import app.ble.gatt.SecureConnectionHandler;

public interface ConnectionStateManager {
    SecureConnectionHandler.ServiceStep getAdminState();

    void reset();

    SecureConnectionHandler.ConnectionState getGuestState();

    void handleKey(ConnectionKey key);

    void setGuestState(SecureConnectionHandler.ConnectionState state) throws Exception.InvalidKeyException;

    void setAdminState(SecureConnectionHandler.ServiceStep state);
}
