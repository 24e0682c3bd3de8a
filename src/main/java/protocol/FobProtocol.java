package protocol;

import ble.connect.ConnectResult;
import ble.connection.LockWriter;
import co.bratezo.ble.error.Exception;
import lock.ble.ConnectionKey;
import validation.SecureConnectionParamValidator;

/** A fob has no guests: it takes an admin key or the established key of pairing. */
public final class FobProtocol implements SecureConnectionParamValidator {
  public static final FobProtocol instance = new FobProtocol();

  private FobProtocol() {
  }

  @Override
  public ConnectResult invoke(LockWriter.WriteRequest writeParams) {
    if (writeParams instanceof ConnectionKey.AdminConnectionKey || writeParams instanceof ConnectionKey.EstablishedKey) {
      return new ConnectResult.Success(null);
    }
    return new ConnectResult.Failure(new Exception.InvalidKeyException("A fob takes no guest key."));
  }
}
