/*
 * Converts between JSON and the lock's structured data. buildTimezonePayload writes a timezone and
 * the pairing data's JSON into one object and returns its UTF-8 bytes. parseKey and parseRanges
 * take decrypted bytes, read them as text in the platform default charset, and pick out either
 * connection-key fields or daylight-savings ranges.
 */
package lock.token;

import lock.ble.ConnectionKey;
import lock.ble.PairingDataV5;

import kotlin.jvm.internal.Intrinsics;

import bytes.NullableLong;

import co.bratezo.ble.lock.DaylightSavings;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;

/** Handles JSON serialization concerns when converting payloads to structured data. */
public final class PayloadJsonCodec {
    public static final PayloadJsonCodec INSTANCE = new PayloadJsonCodec();

    private PayloadJsonCodec() {
        // Use INSTANCE
    }

    public ConnectionKey parseKey(byte[] tokenBytes)
            throws co.bratezo.ble.error.Exception.InvalidKeyException, JSONException {
        Intrinsics.checkNotNullParameter(tokenBytes, "payload");
        String payloadAsString = new String(tokenBytes, Charset.defaultCharset());
        JSONObject jsonObject = new JSONObject(payloadAsString);
        // Absent fields become null instead of throwing, so the branch below can choose a key type
        // by which fields are present.
        String password = jsonObject.has("password") ? jsonObject.getString("password") : null;
        String guestAesKey = jsonObject.has("guestAesKey") ? jsonObject.getString("guestAesKey") : null;
        String guestToken = jsonObject.has("guestToken") ? jsonObject.getString("guestToken") : null;
        String adminKey = jsonObject.has("admin_key") ? jsonObject.getString("admin_key") : null;

        // Admin is checked first: password plus admin_key yields an admin key even when guest
        // fields are also present. A guest key needs guestAesKey, guestToken and password
        // together. Any other mix, such as only guestToken and password, raises
        // InvalidKeyException.
        if (password != null && adminKey != null) {
            return new ConnectionKey.AdminConnectionKey(
                    NullableLong.decode(adminKey),
                    NullableLong.decode(password));
        } else if (guestAesKey != null && password != null && guestToken != null) {
            return new ConnectionKey.GuestConnectionKey(
                    NullableLong.decode(guestAesKey),
                    NullableLong.decode(guestToken),
                    NullableLong.decode(password));
        } else {
            throw new co.bratezo.ble.error.Exception.InvalidKeyException("Unknown key format.");
        }
    }

    public byte[] buildTimezonePayload(PairingDataV5 data, String timezone) throws JSONException {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timezone", timezone);
        // pairingData is nested as whatever data.toJson returns, and the timezone string is stored
        // unchanged.
        jsonObject.put("pairingData", data.toJson());
        String payload = jsonObject.toString();
        return payload.getBytes(Charsets.UTF_8);
    }

    public Pair<Collection<DaylightSavings>, Integer> parseRanges(byte[] tokenBytes)
            throws JSONException {
        Intrinsics.checkNotNullParameter(tokenBytes, "payload");
        String payloadAsString = new String(tokenBytes, Charset.defaultCharset());

        JSONObject jsonObject = new JSONObject(payloadAsString);
        // ranges is fetched with getString and parsed a second time, so it is read as text holding
        // a JSON array; each element is likewise read as text and parsed into an object.
        String rangesJson = jsonObject.getString("ranges");
        JSONArray ranges = new JSONArray(rangesJson);
        Collection<DaylightSavings> dlsRanges = new ArrayList<>();

        int size = ranges.length();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String currentRange = ranges.getString(i);
                JSONObject currentJson = new JSONObject(currentRange);
                // All four keys are read with getInt, so a range missing any of them aborts the
                // whole parse with JSONException.
                int year = currentJson.getInt("year");
                int startDate = currentJson.getInt("start_date");
                int endDate = currentJson.getInt("end_date");
                int timeOffset = currentJson.getInt("offset");
                dlsRanges.add(new DaylightSavings(year, startDate, endDate, timeOffset));
            }
        }
        // default_offset is optional, so the pair's second value is null when it is absent; an
        // empty ranges array still yields an empty, non-null collection.
        Integer defaultOffset = null;
        if (jsonObject.has("default_offset")) {
            defaultOffset = jsonObject.getInt("default_offset");
        }
        return new Pair<>(dlsRanges, defaultOffset);
    }
}
