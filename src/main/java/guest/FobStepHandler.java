package guest;

import ble.connection.ErrorListener;
import lock.ble.ConnectionKey;

/**
 * A fob has no guest handshake: with the established key there is nothing to do, and with an admin
 * key the fob opens the handshake itself.
 */
public final class FobStepHandler implements GuestStepHandler {
  public static final FobStepHandler instance = new FobStepHandler();

  private FobStepHandler() {
  }

  @Override
  public boolean handleKey(ConnectionKey key, ErrorListener bluetoothPayloadWriteCallback) {
    return key instanceof ConnectionKey.EstablishedKey;
  }
}
