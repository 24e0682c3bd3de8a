/*
 * Decodes the dot-separated token format. The text is split into payload, key and version parts,
 * and the first two are turned into bytes with NullableLong.decode. Once the version is confirmed,
 * Token.decryptToken returns the plain bytes.
 */
package lock.token;

import kotlin.jvm.internal.Intrinsics;

import bytes.NullableLong;

import co.bratezo.ble.lock.crypto.Token;

import java.util.List;

import kotlin.text.StringsKt;

/** Parses dot-separated token strings into raw bytes. */
public final class TokenPayloadParser {
    public static final TokenPayloadParser INSTANCE = new TokenPayloadParser();
    private static final String SEPARATOR = ".";
    private static final String VERSION = "1";

    private TokenPayloadParser() {
        // Use INSTANCE
    }

    public byte[] decodeToken(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException,
            co.bratezo.ble.error.Exception.InvalidKeyException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Splits on a literal dot with no limit, so exactly two dots are required: "a.b.1" passes,
        // while "a.b" and "a.b.1.x" throw.
        List<String> parts = StringsKt.split(payload, new String[] {SEPARATOR}, false, 0);
        if (parts.size() != 3) {
            throw new co.bratezo.ble.error.Exception.DecodingException("Payload format invalid.");
        }

        // Both parts are decoded before the version is checked, so malformed parts fail before a
        // wrong version is noticed.
        byte[] payloadBytes = NullableLong.decode(parts.get(0));
        byte[] keyBytes = NullableLong.decode(parts.get(1));
        String version = parts.get(2);

        // The version must be exactly the text "1"; "01" or " 1" fail with InvalidKeyException
        // rather than DecodingException.
        if (!Intrinsics.areEqual(version, VERSION)) {
            throw new co.bratezo.ble.error.Exception.InvalidKeyException();
        }

        return Token.INSTANCE.decryptToken(payloadBytes, keyBytes);
    }
}
