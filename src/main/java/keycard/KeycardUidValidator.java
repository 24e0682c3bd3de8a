/*
 * When the feature toggle enables this validator, an AddCardRequest whose card UID bytes parse to
 * more than 20 UIDs raises InvalidInputException.
 */
package keycard;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception.InvalidInputException;

import kotlin.collections.CollectionsKt;

import lock.message.AddCardRequest;

import protocol.CardUidParser;

public final class KeycardUidValidator implements Validator<AddCardRequest> {

  public void validate(AddCardRequest message) throws InvalidInputException {
    Intrinsics.checkNotNull(message, "message");
    if (!this.isEnabled()) {
      return;
    }

    byte[] uids = message.getCard_uids();

    // Null UID bytes pass unchecked; 20 parsed UIDs pass, 21 throw.
    if (uids != null && CollectionsKt.count(CardUidParser.INSTANCE.parse(uids)) > 20) {
      throw new InvalidInputException("No more than 20 keycard uids should be given at a time.");
    }
  }

  public boolean isEnabled() {
    return Validator.ValidatorDefaults.isEnabled(this);
  }
  }
