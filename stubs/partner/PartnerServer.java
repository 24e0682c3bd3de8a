// Stand-in for the lock maker's partner API (remote.PartnerApiClient), which can't be had here:
// pre-pairing data for a time zone, the connection key and master code for a lock's pairing
// payload, and unpairing. ApiServer serves it under /v1/, the path of the API's base URL, so the
// "jalrilix.server" setting points the app at it with the other servers.
package partner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import lock.token.PayloadEncoder;

/**
 * The payloads are sealed with the lock SDK's payload format (lock.token.PayloadEncoder), which the
 * SDK opens: pre-pairing data {"ranges", "default_offset"}, the pairing payload {"timezone",
 * "pairingData"} and the connection key {"admin_key", "password"}.
 */
public class PartnerServer implements HttpHandler {

    private final SecureRandom random = new SecureRandom();
    /** Paired locks by name: the master code handed out at pairing. */
    private final Map<String, String> pairedLocks = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/v1/|/$", "");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if ("POST".equals(exchange.getRequestMethod()) && "prepairing".equals(path)) {
                    out = prePairing(query.get("timezone"));
                } else if ("POST".equals(exchange.getRequestMethod()) && "pairingkey".equals(path)) {
                    out = pairingKey(JsonParser.parseString(text).getAsJsonObject().get("payload").getAsString());
                } else if ("POST".equals(exchange.getRequestMethod()) && "unpair".equals(path)) {
                    out = unpair(query.get("lockName"));
                } else {
                    status = 404;
                    out = error("No such endpoint: " + exchange.getRequestMethod() + " /v1/" + path);
                }
            }
        } catch (RuntimeException | co.bratezo.ble.error.Exception e) {
            status = 400;
            out = error("Invalid request: " + e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The zone's daylight-saving periods of this year and the next two, in epoch seconds, and its standard offset. */
    private JsonObject prePairing(String timeZone) throws co.bratezo.ble.error.Exception {
        ZoneRules rules = ZoneId.of(timeZone == null ? "UTC" : timeZone).getRules();
        Instant now = Instant.now();
        JsonArray ranges = new JsonArray();
        int year = ZonedDateTime.now(ZoneOffset.UTC).getYear();
        for (int y = year; y < year + 3; y++) {
            ZoneOffsetTransition start = rules.nextTransition(ZonedDateTime.of(y, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant());
            if (start == null || start.getInstant().atZone(ZoneOffset.UTC).getYear() != y || !rules.isDaylightSavings(start.getInstant())) {
                continue;
            }
            ZoneOffsetTransition end = rules.nextTransition(start.getInstant());
            JsonObject range = new JsonObject();
            range.addProperty("year", y);
            range.addProperty("start_date", start.getInstant().getEpochSecond());
            range.addProperty("end_date", end.getInstant().getEpochSecond());
            range.addProperty("offset", start.getOffsetAfter().getTotalSeconds());
            ranges.add(range.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("ranges", ranges.toString());
        data.addProperty("default_offset", rules.getStandardOffset(now).getTotalSeconds());
        JsonObject out = new JsonObject();
        out.addProperty("payload", PayloadEncoder.INSTANCE.encodeWithRandomKey(data.toString().getBytes(StandardCharsets.UTF_8)));
        return out;
    }

    /** Opens the lock's pairing payload and hands out the key that connects to it and the lock's master code. */
    private JsonObject pairingKey(String payload) throws co.bratezo.ble.error.Exception {
        JsonObject pairing = JsonParser.parseString(new String(PayloadEncoder.INSTANCE.decodePayload(payload), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("pairingData");
        String lockName = pairing.get("lockName").getAsString();
        byte[] password = new byte[8];
        random.nextBytes(password);
        JsonObject key = new JsonObject();
        key.addProperty("admin_key", pairing.get("adminKey").getAsString());
        key.addProperty("password", Base64.getEncoder().encodeToString(password));
        String masterCode = pairing.has("masterLockCode") && !pairing.get("masterLockCode").isJsonNull()
                ? pairing.get("masterLockCode").getAsString() : String.format("%07d", random.nextInt(10_000_000));
        pairedLocks.put(lockName, masterCode);
        JsonObject out = new JsonObject();
        out.addProperty("payload", PayloadEncoder.INSTANCE.encodeWithRandomKey(key.toString().getBytes(StandardCharsets.UTF_8)));
        out.addProperty("masterLockCode", masterCode);
        return out;
    }

    private JsonObject unpair(String lockName) {
        if (lockName == null || pairedLocks.remove(lockName) == null) {
            throw new IllegalArgumentException("Lock " + lockName + " is not paired.");
        }
        return new JsonObject();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }
}
