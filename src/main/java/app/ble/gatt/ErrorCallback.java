/*
 * Holds a Throwable and passes it to onError on each LockWriter.ErrorCallback it is applied to;
 * failEstablish dispatches one to report a handshake failure.
 */
package app.ble.gatt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ble.connection.LockWriter;

final class ErrorCallback extends Lambda implements Function1 {
  final Throwable error;

  ErrorCallback(Throwable error) {
    super(1);
    this.error = error;
  }

  public final void invoke(LockWriter.ErrorCallback callback) {
    callback.onError(error);
  }

  @Override
  public Object invoke(Object o) {
    invoke((LockWriter.ErrorCallback) o);
    return Unit.INSTANCE;
  }
}
