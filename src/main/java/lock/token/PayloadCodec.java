package lock.token;

import lock.ble.ConnectionKey;
import lock.ble.PairingDataV5;

import co.bratezo.ble.lock.DaylightSavings;

import java.util.Collection;

import org.json.JSONException;

import kotlin.Pair;

/**
 * Converts serialized lock payloads to structured connection data and back.
 */
public interface PayloadCodec {
    /**
     * Serializes pairing data and a timezone into an encrypted payload string.
     *
     * @param pairingData pairing data
     * @param timezone target timezone identifier
     */
    String encode(PairingDataV5 pairingData, String timezone)
            throws co.bratezo.ble.error.Exception.InvalidInputException, JSONException;

    /**
     * Parses a payload and returns the daylight-savings ranges along with the default offset.
     */
    Pair<Collection<DaylightSavings>, Integer> decodeRanges(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException,
            JSONException;

    /**
     * Parses the provided payload and returns a {@link ConnectionKey}.
     */
    ConnectionKey decodeKey(String payload)
            throws co.bratezo.ble.error.Exception.DecodingException,
            co.bratezo.ble.error.Exception.InvalidInputException,
            co.bratezo.ble.error.Exception.InvalidKeyException,
            JSONException;
}
