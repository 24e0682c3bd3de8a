/*
 * Implements the lock payload codec as a stateless singleton by combining three helpers. Encoding
 * builds a JSON body with PayloadJsonCodec and wraps it with PayloadEncoder under a fresh random
 * key. Both decoding methods first turn the payload text into plain bytes, then hand those bytes
 * to PayloadJsonCodec to be parsed into daylight-savings ranges or a connection key. Decoding
 * accepts two wire formats: the dot-separated token and the length-prefixed blob.
 */
package lock.token;

import lock.ble.ConnectionKey;
import lock.ble.PairingDataV5;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.lock.DaylightSavings;

import java.util.Collection;

import org.json.JSONException;

import kotlin.Pair;

/**
 * Default implementation for serializing/parsing payload structures used for lock pairing and
 * configuration.
 */
public final class DefaultPayloadCodec implements PayloadCodec {
    public static final DefaultPayloadCodec INSTANCE = new DefaultPayloadCodec();

    private DefaultPayloadCodec() {
        // Use INSTANCE
    }

    private byte[] decodeToBytes(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException {
        // The dot-separated format is tried first. Any co.bratezo.ble.error.Exception from it,
        // such as a wrong part count or version, makes the method retry the same text as a
        // length-prefixed payload, so the errors callers see come from the second attempt.
        try {
            return TokenPayloadParser.INSTANCE.decodeToken(payload);
        } catch (co.bratezo.ble.error.Exception exception) {
            return PayloadEncoder.INSTANCE.decodePayload(payload);
        }
    }

    @Override
    public String encode(PairingDataV5 data, String timezone)
            throws co.bratezo.ble.error.Exception.InvalidInputException, JSONException {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        // Each call draws a new key, so encoding the same data twice yields different strings.
        byte[] payloadBytes = PayloadJsonCodec.INSTANCE.buildTimezonePayload(data, timezone);
        return PayloadEncoder.INSTANCE.encodeWithRandomKey(payloadBytes);
    }

    @Override
    public Pair<Collection<DaylightSavings>, Integer> decodeRanges(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException,
            JSONException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        byte[] tokenBytes = decodeToBytes(payload);
        return PayloadJsonCodec.INSTANCE.parseRanges(tokenBytes);
    }

    @Override
    public ConnectionKey decodeKey(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException,
            co.bratezo.ble.error.Exception.InvalidKeyException,
            JSONException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        byte[] tokenBytes = decodeToBytes(payload);
        return PayloadJsonCodec.INSTANCE.parseKey(tokenBytes);
    }
}
