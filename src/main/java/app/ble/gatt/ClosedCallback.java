/*
 * Singleton function that calls onError with null on each LockWriter.ErrorCallback it is applied
 * to; SecureConnectionHandler dispatches it when the handshake finishes.
 */
package app.ble.gatt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ble.connection.LockWriter;

final class ClosedCallback extends Lambda implements Function1 {
  public static final ClosedCallback INSTANCE = new ClosedCallback();

  ClosedCallback() {
    super(1);
  }

  public final void invoke(LockWriter.ErrorCallback callback) {
    callback.onError(null);
  }

  @Override
  public Object invoke(Object o) {
    invoke((LockWriter.ErrorCallback) o);
    return Unit.INSTANCE;
  }
}
