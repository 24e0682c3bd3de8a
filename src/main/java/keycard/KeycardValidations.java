package keycard;

import util.Checks;

import co.bratezo.ble.error.Exception.InvalidInputException;

import lock.message.AddCardRequest;

import protocol.Message;

public final class KeycardValidations {

  /**
   * Validates a message before it is sent to the device.
   *
   * @throws InvalidInputException When the message fails to pass validation.
   */
  public static final void validate(Message $this$validate) throws InvalidInputException {
    Checks.checkNotNull($this$validate, "<this>");
    // Only AddCardRequest is checked, and every other message passes untouched. A null message is
    // rejected first.
    if ($this$validate instanceof AddCardRequest) {
      new KeycardUidValidator().validate((AddCardRequest) $this$validate);
    }
  }
}
