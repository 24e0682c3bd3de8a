package keycard;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception.InvalidInputException;

import lock.message.AddCardRequest;

import lock.protocol.Message2;

public final class KeycardValidations {

  /**
   * Validates a message before it is sent to the device.
   *
   * @throws InvalidInputException When the message fails to pass validation.
   */
  public static final void validate(Message2 $this$validate) throws InvalidInputException {
    Intrinsics.checkNotNull($this$validate, "<this>");
    // Only AddCardRequest is checked, and every other message passes untouched. A null message is
    // rejected first.
    if ($this$validate instanceof AddCardRequest) {
      new KeycardUidValidator().validate((AddCardRequest) $this$validate);
    }
  }
}
