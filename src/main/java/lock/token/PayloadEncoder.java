/*
 * Packs an encrypted token into one text string and unpacks it again. The byte layout is a length
 * prefix, then the token made by Token.createToken, then a single version byte set to 1, then the
 * cipher key itself. NullableLong.encode turns the whole sequence into text. decodePayload
 * reverses these steps: it reads the prefix, slices the token by that length, checks the version
 * byte and treats every remaining byte as the key.
 */
package lock.token;

import kotlin.jvm.internal.Intrinsics;

import bytes.NullableLong;

import co.bratezo.ble.lock.crypto.Token;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

/** Encodes and decodes length-prefixed encrypted payloads. */
public final class PayloadEncoder {
    public static final PayloadEncoder INSTANCE = new PayloadEncoder();
    private static final int VERSION = 1;

    private PayloadEncoder() {
        // Use INSTANCE
    }

    /**
     * Encrypts the payload with a random 32-byte cipher key.
     *
     * @param plainText The plaintext or payload to encrypt
     * @return the encoded length, encrypted token, version byte and cipher key
     */
    public final String encodeWithRandomKey(byte[] plainText)
            throws co.bratezo.ble.error.Exception.InvalidInputException {
        Intrinsics.checkNotNullParameter(plainText, "payload");
        // Filled from SecureRandom on every call; the key travels inside the encoded string, after
        // the version byte.
        byte[] aeCipherKey = new byte[32];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(aeCipherKey);

        return encodeWithKey(plainText, aeCipherKey);
    }

    public final String encodeWithKey(byte[] plainText, byte[] cipherKey)
            throws co.bratezo.ble.error.Exception.InvalidInputException {
        Intrinsics.checkNotNullParameter(plainText, "payload");
        Intrinsics.checkNotNullParameter(cipherKey, "cipherKey");

        byte[] encryptedToken = Token.INSTANCE.createToken(cipherKey, plainText);
        byte versionToWrite = (byte) VERSION;
        byte[] messageLen = NullableLong.encodeLength(encryptedToken.length);

        // Order matters: decodePayload expects prefix, token, version, key, so appending in any
        // other order would break round trips.
        List<Byte> finalByteArray = new ArrayList<>();

        finalByteArray.addAll(ArraysKt.toList(messageLen));
        finalByteArray.addAll(ArraysKt.toList(encryptedToken));
        finalByteArray.add(versionToWrite);
        finalByteArray.addAll(ArraysKt.toList(cipherKey));

        return NullableLong.encode(CollectionsKt.toByteArray(finalByteArray));
    }

    /**
     * Splits the length-prefixed payload into the encrypted part and the trailing key, checks the
     * version byte between them and decrypts.
     */
    public final byte[] decodePayload(String encryptedTokenInput)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException {
        Intrinsics.checkNotNullParameter(encryptedTokenInput, "payload");

        // Blank or whitespace-only input is rejected before any byte decoding happens.
        if (StringsKt.isBlank(encryptedTokenInput)) {
            throw new co.bratezo.ble.error.Exception.DecodingException("Invalid payload empty.");
        }

        byte[] input = NullableLong.decode(encryptedTokenInput);

        LinkedList<Byte> mutablePayload = new LinkedList<>(ArraysKt.toList(input));
        // The prefix width is inferred from the decoded length itself: a value of 0 to 254 drops
        // one prefix byte, and anything else, including a negative value, drops three.
        int messagePayloadLength = NullableLong.decodeLength(input);
        boolean shortMessage = messagePayloadLength >= 0 && messagePayloadLength <= 254;

        if (shortMessage) {
            // A length up to 254 takes one byte, otherwise the length prefix takes three.
            mutablePayload.removeFirst();
        } else {
            for (int i = 0; i < 3; ++i) {
                mutablePayload.removeFirst();
            }
        }

        // At least one byte must remain after the token to hold the version. For example, a length
        // of 10 needs 11 or more bytes after the prefix, or this throws.
        if (mutablePayload.size() <= messagePayloadLength) {
            throw new co.bratezo.ble.error.Exception.DecodingException(
                    "Invalid payload length, less than expected. Expected: "
                            + messagePayloadLength
                            + ", found: "
                            + mutablePayload.size());
        }

        // Copies the first messagePayloadLength bytes; the loop below then removes them, so the
        // list head becomes the version byte.
        byte[] cipherText = CollectionsKt.toByteArray(mutablePayload.subList(0, messagePayloadLength));

        for (int i = 0; i < messagePayloadLength; ++i) {
            mutablePayload.remove();
        }

        // A declared length of 0 passes the size check but leaves an empty token, which is
        // rejected here.
        boolean arePayloadAESKeyMissing = cipherText.length == 0;

        if (arePayloadAESKeyMissing) {
            throw new co.bratezo.ble.error.Exception.DecodingException(
                    "Invalid payload. payload schema version missing.");
        }

        byte payloadVersion = mutablePayload.remove();
        // The byte is widened to int, so only the value 1 passes; any other value appears in the
        // exception message.
        if (payloadVersion != 1) {
            throw new co.bratezo.ble.error.Exception.DecodingException(
                    Intrinsics.stringPlus("Invalid payload version: ", Integer.valueOf(payloadVersion)));
        }

        // Whatever follows the version byte, possibly nothing, is passed as the first argument to
        // decryptToken, with the sliced token as the second.
        byte[] tokenBytes = CollectionsKt.toByteArray(mutablePayload);
        return Token.INSTANCE.decryptToken(tokenBytes, cipherText);
    }
}
