package protocol;

import ble.connect.ConnectResult;
import ble.connection.LockWriter;
import co.bratezo.ble.error.Exception;
import lock.ble.ConnectionKey;
import validation.SecureConnectionParamValidator;

/** A lock takes an admin key, a guest key, or the established key of pairing. */
public final class LockProtocol implements SecureConnectionParamValidator {
  public static final LockProtocol instance = new LockProtocol();

  private LockProtocol() {
  }

  @Override
  public ConnectResult invoke(LockWriter.WriteRequest writeParams) {
    if (writeParams instanceof ConnectionKey) {
      return new ConnectResult.Success(null);
    }
    return new ConnectResult.Failure(new Exception.InvalidKeyException("Not a connection key."));
  }
}
