// Stand-in for the app's servers, which can't be had here: the main REST API (JalriLixService),
// the 2FA server (TwoFAService), the time server (TimeService), the sunrise/sunset server
// (SunriseSunsetService), the remote log (RemoteLogService) and, under /v1/, the lock maker's
// partner API (partner.PartnerServer). One small HTTP server on a
// loopback port answers all of them; its data is seeded from seed.json beside this file and kept
// in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start with {@code ApiServer.start(0)} (0 picks a free port) and point the app at {@link #url()}.
 * Errors that the app reads from a reply's "error" field come back with status 200; a missing or
 * stale x-auth-token gets 401 with the body {"error":"Invalid token"}.
 */
public class ApiServer {

    public static final String INVALID_TOKEN = "Invalid token";
    /** The customer of a nav visit by a visitor not signed up yet, known by the email and phone sent. */
    private static final int VISITOR = -1;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private final JsonObject seed;
    private final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> communities = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> properties = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> surveys = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    private final Map<Integer, JsonObject> visits = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> oneTimeCodes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private final List<JsonObject> offers = new ArrayList<>();
    private final List<JsonObject> logEntries = new ArrayList<>();
    private int nextId = 5001;
    private long clockMinutes;
    private final Map<String, Integer> liveDetailRequests = new HashMap<>();

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        load("customers", customers);
        load("users", users);
        load("communities", communities);
        load("properties", properties);
        load("surveys", surveys);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.createContext("/v1/", new partner.PartnerServer());
        http.start();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The log entries received so far. */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logEntries);
    }

    /** The settings GET /settings answers with; a test may change them in place. */
    public synchronized JsonObject settings() {
        return seed.getAsJsonObject("settings");
    }

    /** Moves the server's clock (the time it tells the app) forward by the given minutes. */
    public synchronized void advanceClock(long minutes) {
        clockMinutes += minutes;
    }

    /** Copies of the visits logged and the offers placed, oldest first. */
    public synchronized List<JsonObject> visits() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : visits.values()) out.add(v.deepCopy());
        return out;
    }

    public synchronized List<JsonObject> offers() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : offers) out.add(o.deepCopy());
        return out;
    }

    /** How often the app asked for the live state of a property's lock. */
    public synchronized int liveDetailRequests(String propertyId) {
        return liveDetailRequests.getOrDefault(propertyId, 0);
    }

    /** Last message the server sent to a phone number or email address (one-time codes, temporary passwords). */
    public synchronized String sent(String address) {
        return outbox.get(address);
    }

    private void load(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            into.put(o.get("id").getAsInt(), o);
        }
    }

    // ---- routes -------------------------------------------------------------------------------

    private void addRoutes() {
        // sign-in, sign-up and passwords: no session token needed
        open("POST /auth/customers", this::signInCustomer);
        open("POST /auth/users", this::signInUser);
        open("POST /customers", this::signUp);
        open("POST /customers/verify/email", this::checkEmail);
        open("POST /customers/verify/evs", this::verifyResident);
        open("POST /customers/forgot-password", r -> forgotPassword(r, customers.values(), "email"));
        open("POST /customers/forgot-password/staff", r -> forgotPassword(r, users.values(), "username"));
        open("GET /settings", r -> seed.getAsJsonObject("settings"));
        open("POST /caklogvisit.php", r -> addVisit(r, intOf(r.body, "customerID")));
        // the 2FA, time, sunrise/sunset and log servers
        open("POST /2fa", this::sendOneTimeCode);
        open("POST /verifycode", this::verifyOneTimeCode);
        open("POST /cakgettime.php", r -> now());
        open("GET /json", this::sunriseSunset);
        open("POST /log", this::saveLog);

        secured("GET /properties/communities", this::communityList);
        open("GET /properties/nearby", this::nearby);
        secured("GET /properties/search", this::search);
        secured("GET /properties/favorite", r -> summaries(favorites.getOrDefault(r.customerId(), Set.of()), r));
        secured("GET /properties/visited", this::visited);
        secured("GET /properties/time", r -> now());
        secured("POST /properties/install-bratezo", this::installBratezo);
        open("GET /properties/{id}", r -> propertyRecord(property(r)));
        secured("PATCH /properties/{id}/coordinates", this::moveProperty);
        secured("GET /properties/{id}/address", r -> address(property(r)));
        secured("GET /properties/{id}/lock-live-details", this::lockLiveDetails);
        secured("GET /properties/{id}/code", this::code);
        secured("GET /properties/{id}/backup-codes", this::backupCodes);
        secured("PATCH /properties/{id}/backup-codes/{type}", this::changeBackupCode);
        secured("GET /properties/{id}/community", this::communityCodes);
        secured("PATCH /properties/{id}/retire", this::retireLock);
        secured("PATCH /properties/{id}/install", this::installLock);
        secured("PATCH /properties/{id}/lock", this::saveLock);
        secured("GET /properties/{id}/lock", r -> lockRecord(property(r)));
        secured("PATCH /properties/{id}/disposition", this::disposition);
        secured("GET /locks/{serial}/isigloohomepaired", this::paired);
        secured("GET /locks/{serial}/iscalibrationrequired", this::calibration);
        secured("PATCH /customers/{customerId}", this::changePassword);
        secured("PATCH /customers/{customerId}/favorite/add/{id}", r -> favorite(r, true));
        secured("PATCH /customers/{customerId}/favorite/remove/{id}", r -> favorite(r, false));
        secured("POST /survey/customer/response", this::saveAnswers);
        secured("GET /survey/customer/{customerId}/questions", this::openQuestions);
        secured("GET /survey/questions/builder/{builderId}", r -> questions(builderOf(intOf(r.path.get("builderId")))));
        secured("POST /visits", r -> addVisit(r, r.customerId()));
        secured("PATCH /visits/{visitId}", this::updateVisit);
        // a visitor who hasn't signed up yet logs the visit with the app's default token
        open("POST /visits/nav", this::navVisit);
        secured("POST /offer", this::saveOffer);
        // the log server's path under the Application's base URL (RemoteLogService, ApiClient)
        open("POST /log/api.php/log", this::saveLog);
    }

    private JsonElement signInCustomer(Request r) {
        String email = first(str(r.body, "email"), str(r.body, "username"));
        JsonObject c = find(customers.values(), "email", email);
        if (c == null || !str(c, "password").equals(str(r.body, "password"))) {
            return error("Invalid email or password.");
        }
        JsonObject out = new JsonObject();
        out.addProperty("customerId", str(c, "id"));
        out.addProperty("token", newToken(false, c.get("id").getAsInt()));
        return out;
    }

    private JsonElement signInUser(Request r) {
        String name = first(str(r.body, "username"), str(r.body, "email"));
        JsonObject u = find(users.values(), "username", name);
        if (u == null) u = find(users.values(), "email", name);
        if (u == null || !str(u, "password").equals(str(r.body, "password"))) {
            return error("Invalid username or password.");
        }
        JsonObject out = new JsonObject();
        out.addProperty("email", str(u, "email"));
        out.addProperty("customerID", str(u, "id"));
        out.addProperty("token", newToken(true, u.get("id").getAsInt()));
        return out;
    }

    private JsonElement signUp(Request r) {
        if ("133".equals(str(r.body, "visitorStatusId"))) return failedVerification(r);
        String email = str(r.body, "email");
        String password = str(r.body, "password");
        if (isBlank(email) || isBlank(password)) return error("Email and password are required.");
        if (find(customers.values(), "email", email) != null) return error("An account already exists for " + email + ".");
        JsonObject c = new JsonObject();
        int id = nextId++;
        c.addProperty("id", id);
        for (String key : new String[]{"email", "password", "firstName", "lastName", "phoneNumber", "street", "zipCode", "ssnLastDigits"}) {
            c.addProperty(key, str(r.body, key));
        }
        c.addProperty("evsFailCount", 0);
        customers.put(id, c);
        JsonObject out = new JsonObject();
        out.addProperty("customerId", id);
        out.addProperty("evsFailCount", 0);
        out.addProperty("ssnLastDigits", str(c, "ssnLastDigits"));
        out.addProperty("token", newToken(false, id));
        return out;
    }

    private JsonElement checkEmail(Request r) {
        String email = str(r.body, "email");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Enter a valid email address.");
        boolean available = find(customers.values(), "email", email) == null;
        JsonObject out = new JsonObject();
        out.addProperty("email", email);
        out.addProperty("isAvailable", available);
        out.addProperty("message", available ? "Email is available." : "Email is already registered.");
        if (!available) {
            JsonObject c = find(customers.values(), "email", email);
            out.addProperty("name", str(c, "firstName") + " " + str(c, "lastName"));
            out.addProperty("userId", str(c, "id"));
        }
        return out;
    }

    private JsonElement verifyResident(Request r) {
        for (JsonObject c : customers.values()) {
            if (same(c, r.body, "firstName") && same(c, r.body, "lastName") && same(c, r.body, "zipCode")
                    && same(c, r.body, "street")) {
                JsonObject out = new JsonObject();
                out.addProperty("email", str(c, "email"));
                out.addProperty("ssnLastDigits", str(c, "ssnLastDigits"));
                out.addProperty("evsResponse", knowledgeQuestions(c));
                return out;
            }
        }
        return error("Identity could not be verified.");
    }

    /**
     * Five questions about the resident's record in the XML that util.QuestionParser reads:
     * four choices each, the true one at a random place, then "None of the above".
     */
    private String knowledgeQuestions(JsonObject c) {
        String[][] asked = {
                {"Which of these streets have you lived on?", str(c, "street"), "22 Maple Court", "410 Lakeview Drive", "7 Sunset Boulevard", "88 Hillcrest Road"},
                {"Which of these ZIP codes is yours?", str(c, "zipCode"), "78745", "78613", "78660", "78759"},
                {"What are the last four digits of your Social Security number?", str(c, "ssnLastDigits"), "1357", "2468", "9024", "5561"},
                {"Which of these phone numbers is yours?", str(c, "phoneNumber"), "5125550188", "5125550143", "5125550127", "5125550170"},
                {"Which of these email addresses is yours?", str(c, "email"), "j.doe@example.org", "home.buyer@example.net", "tour.guest@example.com", "new.owner@example.org"}};
        StringBuilder xml = new StringBuilder("<questions>");
        for (String[] q : asked) {
            List<String> wrong = new ArrayList<>();
            for (int i = 2; i < q.length; i++) if (!q[i].equalsIgnoreCase(q[1])) wrong.add(q[i]);
            int at = random.nextInt(4);
            xml.append("<question text=\"").append(xmlText(q[0])).append("\">");
            for (int i = 0, w = 0; i < 4; i++) {
                xml.append(i == at ? "<answer default=\"true\">" + xmlText(q[1]) : "<answer>" + xmlText(wrong.get(w++))).append("</answer>");
            }
            xml.append("<answer>None of the above</answer></question>");
        }
        return xml.append("</questions>").toString();
    }

    private static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A sign-up whose knowledge questions failed (visitor status 133): the failure is counted against the email. */
    private JsonElement failedVerification(Request r) {
        String email = str(r.body, "email");
        if (isBlank(email)) return error("Email is required.");
        JsonObject c = find(customers.values(), "email", email);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", nextId++);
            for (String key : new String[]{"email", "firstName", "lastName", "phoneNumber", "street", "zipCode"}) c.addProperty(key, str(r.body, key));
            c.addProperty("evsFailCount", 0);
            customers.put(c.get("id").getAsInt(), c);
        }
        c.addProperty("evsFailCount", c.get("evsFailCount").getAsInt() + 1);
        JsonObject out = new JsonObject();
        out.addProperty("customerId", c.get("id").getAsInt());
        out.addProperty("evsFailCount", c.get("evsFailCount").getAsInt());
        return out;
    }

    private JsonElement forgotPassword(Request r, Iterable<JsonObject> accounts, String nameKey) {
        String name = first(str(r.body, nameKey), first(str(r.body, "email"), str(r.body, "username")));
        JsonObject a = find(accounts, nameKey, name);
        if (a == null) a = find(accounts, "email", name);
        if (a == null) return error("No account was found for " + name + ".");
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 10; i++) temp.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        a.addProperty("password", temp.toString());
        outbox.put(str(a, "email"), "Your temporary password is " + temp);
        return new JsonObject();
    }

    private JsonElement changePassword(Request r) {
        JsonObject a = r.account();
        String key = r.path.get("customerId");
        if (!key.equals(str(a, "id")) && !key.equalsIgnoreCase(str(a, "email")) && !key.equalsIgnoreCase(str(a, "username"))) {
            throw new Failure(403, "You can only change your own password.");
        }
        if (!str(a, "password").equals(str(r.body, "password"))) return error("Current password is incorrect.");
        String newPassword = str(r.body, "newPassword");
        if (isBlank(newPassword)) return error("Enter a new password.");
        a.addProperty("password", newPassword);
        return new JsonObject();
    }

    private JsonElement sendOneTimeCode(Request r) {
        String to = first(str(r.body, "phone"), str(r.body, "email"));
        if (isBlank(to)) return error("A phone number or email is required.");
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        StringBuilder secret = new StringBuilder();
        for (byte b : bytes) secret.append(String.format("%02x", b));
        String code = String.format("%06d", random.nextInt(1_000_000));
        oneTimeCodes.put(secret.toString(), new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60_000L)});
        outbox.put(to, code);
        JsonObject out = new JsonObject();
        out.addProperty("secret", secret.toString());
        out.addProperty("token", code);
        return out;
    }

    private JsonElement verifyOneTimeCode(Request r) {
        String[] entry = oneTimeCodes.get(str(r.body, "secret"));
        boolean verified = entry != null && entry[0].equals(str(r.body, "code"))
                && System.currentTimeMillis() < Long.parseLong(entry[1]);
        if (verified) oneTimeCodes.remove(str(r.body, "secret"));
        JsonObject out = new JsonObject();
        out.addProperty("verified", verified);
        return out;
    }

    private JsonElement sunriseSunset(Request r) {
        double lat = number(r.query.get("lat")), lng = number(r.query.get("lng"));
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Failure(400, "lat/lng out of range");
        LocalDate day = LocalDate.now(ZoneOffset.UTC);
        // fractional year, equation of time (minutes) and solar declination (radians)
        double g = 2 * Math.PI / 365 * (day.getDayOfYear() - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl)) - Math.tan(phi) * Math.tan(decl);
        JsonObject out = new JsonObject();
        if (Math.abs(cosHa) > 1) {
            out.addProperty("status", cosHa > 1 ? "POLAR_NIGHT" : "MIDNIGHT_SUN");
            return out;
        }
        double ha = Math.toDegrees(Math.acos(cosHa));
        ZonedDateTime midnight = day.atStartOfDay(ZoneOffset.UTC);
        JsonObject results = new JsonObject();
        results.addProperty("sunrise", midnight.plusSeconds(Math.round((720 - 4 * (lng + ha) - eqTime) * 60)).toString());
        results.addProperty("sunset", midnight.plusSeconds(Math.round((720 - 4 * (lng - ha) - eqTime) * 60)).toString());
        results.addProperty("day_length", Math.round(8 * ha * 60));
        out.add("results", results);
        out.addProperty("status", "OK");
        return out;
    }

    private JsonElement saveLog(Request r) {
        if (isBlank(str(r.body, "message"))) return error("A log entry needs a message.");
        JsonObject entry = r.body.getAsJsonObject().deepCopy();
        entry.addProperty("received", System.currentTimeMillis());
        logEntries.add(entry);
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        return out;
    }

    private JsonElement communityList(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : communities.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(c, "name"));
            JsonArray ids = new JsonArray();
            for (JsonObject p : properties.values()) {
                if (p.get("communityId").getAsInt() == c.get("id").getAsInt()) ids.add(p.get("id").getAsInt());
            }
            o.add("properties", ids);
            out.add(o);
        }
        return out;
    }

    private JsonElement nearby(Request r) {
        double lat = number(r.query.get("latitude")), lng = number(r.query.get("longitude"));
        String distance = r.query.get("distance");
        if (distance != null && r.session == null) throw new Failure(401, INVALID_TOKEN);
        double radius = distance == null ? seed.get("anonymousRadiusMiles").getAsDouble() : number(distance);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject p : properties.values()) {
            if (!"sold".equals(str(p, "disposition")) && miles(lat, lng, p) <= radius) ids.add(p.get("id").getAsInt());
        }
        ids.sort((a, b) -> Double.compare(miles(lat, lng, properties.get(a)), miles(lat, lng, properties.get(b))));
        return summaries(ids, r);
    }

    private JsonElement search(Request r) {
        String q = r.query.get("q");
        if (isBlank(q)) throw new Failure(400, "q is required");
        JsonArray out = new JsonArray();
        for (JsonObject p : properties.values()) {
            String text = (str(p, "id") + " " + str(p, "lotNumber") + " " + str(p, "address")).toLowerCase();
            if (text.contains(q.trim().toLowerCase())) {
                JsonObject o = address(p);
                o.addProperty("property_id", str(p, "id"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement visited(Request r) {
        Set<Integer> ids = new LinkedHashSet<>();
        List<JsonObject> mine = new ArrayList<>(visits.values());
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (String.valueOf(r.customerId()).equals(str(mine.get(i), "customerID"))) ids.add(intOf(mine.get(i), "propertyId"));
        }
        return summaries(ids, r);
    }

    private JsonArray summaries(Iterable<Integer> ids, Request r) {
        JsonArray out = new JsonArray();
        Set<Integer> mine = r.session == null ? Set.of() : favorites.getOrDefault(r.customerId(), Set.of());
        for (int id : ids) {
            JsonObject p = properties.get(id);
            if (p == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("propertyId", str(p, "id"));
            o.addProperty("address", str(p, "address"));
            o.addProperty("latitude", str(p, "latitude"));
            o.addProperty("longitude", str(p, "longitude"));
            o.addProperty("price", str(p, "price"));
            o.addProperty("isFavorite", mine.contains(id));
            o.addProperty("url", p.has("url") ? str(p, "url") : "");
            out.add(o);
        }
        return out;
    }

    private JsonElement favorite(Request r, boolean add) {
        int customer = intOf(r.path.get("customerId"));
        if (r.session.staff || customer != r.customerId()) throw new Failure(403, "You can only change your own favorites.");
        int id = property(r).get("id").getAsInt();
        Set<Integer> set = favorites.computeIfAbsent(customer, k -> new LinkedHashSet<>());
        if (add) set.add(id);
        else set.remove(id);
        JsonObject out = new JsonObject();
        out.addProperty("customerID", String.valueOf(customer));
        return out;
    }

    private JsonObject propertyRecord(JsonObject p) {
        JsonObject lock = p.getAsJsonObject("lock");
        JsonObject c = communities.get(p.get("communityId").getAsInt());
        JsonObject o = lockRecord(p);
        o.addProperty("latitude", str(p, "latitude"));
        o.addProperty("longitude", str(p, "longitude"));
        o.addProperty("propertyDisposition", str(p, "disposition"));
        o.addProperty("builder", str(c, "builder"));
        o.addProperty("builder_id", str(c, "builderId"));
        o.addProperty("lock_serial_number", str(lock, "serial"));
        o.addProperty("secret_id", str(lock, "secretId"));
        o.addProperty("personaTemplateId", str(seed.getAsJsonObject("settings"), "personaTemplateId"));
        o.addProperty("requires_opt_in", p.has("requiresOptIn") && p.get("requiresOptIn").getAsBoolean());
        o.addProperty("propertyMode", str(p, "mode"));
        o.addProperty("academyActive", c.has("academy") && c.get("academy").getAsBoolean());
        return o;
    }

    private JsonObject lockRecord(JsonObject p) {
        JsonObject lock = p.getAsJsonObject("lock");
        JsonObject o = new JsonObject();
        o.addProperty("lockSerialNumber", str(lock, "serial"));
        o.addProperty("lockManufacturer", str(lock, "manufacturer"));
        o.addProperty("lockStatus", str(lock, "status"));
        return o;
    }

    private JsonObject address(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("lotNumber", str(p, "lotNumber"));
        o.addProperty("address", str(p, "address"));
        return o;
    }

    private JsonElement moveProperty(Request r) {
        JsonObject p = property(r);
        double lat = number(str(r.body, "latitude")), lng = number(str(r.body, "longitude"));
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return message(null, "Coordinates are out of range.");
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return message("Coordinates updated.", null);
    }

    private JsonElement lockLiveDetails(Request r) {
        liveDetailRequests.merge(r.path.get("id"), 1, Integer::sum);
        JsonObject lock = installedLock(property(r));
        if (lock == null) return error("No lock is installed at this property.");
        JsonObject out = new JsonObject();
        out.addProperty("locked", lock.get("locked").getAsBoolean());
        return out;
    }

    /** A time-limited access code: HMAC of the lock's secret over the property and the current hour. */
    private JsonElement code(Request r) throws Exception {
        JsonObject p = property(r);
        JsonObject lock = installedLock(p);
        if (lock == null) return error("No lock is installed at this property.");
        String hour = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(str(lock, "secretId").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] h = mac.doFinal((str(p, "id") + ":" + hour).getBytes(StandardCharsets.UTF_8));
        int digits = seed.get("codeDigits").getAsInt();
        long value = ((h[0] & 0x7fL) << 24 | (h[1] & 0xffL) << 16 | (h[2] & 0xffL) << 8 | (h[3] & 0xffL)) % (long) Math.pow(10, digits);
        String code = String.format("%0" + digits + "d", value);
        // a cloud (Seam) lock is also opened from here, unless it is offline
        boolean cloud = "seam".equalsIgnoreCase(str(lock, "manufacturer"));
        if (cloud && !(lock.has("offline") && lock.get("offline").getAsBoolean())) lock.addProperty("locked", false);
        JsonObject out = new JsonObject();
        out.addProperty("message", code);
        out.addProperty("code", code);
        out.addProperty("isUnlocking", cloud);
        return out;
    }

    private JsonElement backupCodes(Request r) {
        JsonObject codes = property(r).getAsJsonObject("lock").getAsJsonObject("codes");
        JsonObject out = new JsonObject();
        for (String type : codes.keySet()) out.addProperty(type + "Code", str(codes, type));
        return out;
    }

    private JsonElement changeBackupCode(Request r) {
        JsonObject codes = property(r).getAsJsonObject("lock").getAsJsonObject("codes");
        String type = r.path.get("type");
        if (!codes.has(type)) throw new Failure(400, "Unknown backup code type " + type + ".");
        String code = str(r.body, "newCode");
        if (code == null || !code.matches("\\d{4,10}")) return error("A backup code has 4 to 10 digits.");
        codes.addProperty(type, code);
        JsonObject out = new JsonObject();
        out.addProperty(type + "Code", code);
        out.addProperty("message", "The " + type + " code was changed.");
        return out;
    }

    private JsonElement communityCodes(Request r) {
        JsonObject p = properties.get(intOf(r.path.get("id")));
        JsonObject c = p != null ? communities.get(p.get("communityId").getAsInt()) : communities.get(intOf(r.path.get("id")));
        if (c == null) throw new Failure(404, "Property not found.");
        JsonObject out = new JsonObject();
        out.addProperty("communityName", str(c, "name"));
        out.addProperty("communityBackupCode", str(c, "communityBackupCode"));
        out.addProperty("jalrilixHubBackupCode", str(c, "hubBackupCode"));
        out.addProperty("salesCode", str(c, "salesCode"));
        out.addProperty("tradeCode", str(c, "tradeCode"));
        return out;
    }

    private JsonElement retireLock(Request r) {
        JsonObject p = property(r);
        JsonObject lock = p.getAsJsonObject("lock");
        if ("retired".equals(str(lock, "status"))) return message(null, "The lock is already retired.");
        lock.addProperty("status", "retired");
        lock.addProperty("locked", false);
        if ("1".equals(r.query.get("sold"))) p.addProperty("disposition", "sold");
        return message("Lock retired.", null);
    }

    private JsonElement installLock(Request r) {
        JsonObject lock = property(r).getAsJsonObject("lock");
        if (isBlank(str(lock, "serial")) || "retired".equals(str(lock, "status"))) {
            return message(null, "No lock is attached to this property.");
        }
        // a Bratezo lock sends the key that connects to it since pairing; other locks send their type
        if (!isBlank(str(r.body, "payload"))) {
            lock.addProperty("bratezo".equalsIgnoreCase(str(lock, "manufacturer")) ? "secretId" : "manufacturer", str(r.body, "payload"));
        }
        lock.addProperty("status", "installed");
        lock.addProperty("locked", true);
        return message("Lock installed.", null);
    }

    private JsonElement saveLock(Request r) {
        JsonObject p = property(r);
        String serial = str(r.body, "lockSerialNumber");
        String maker = str(r.body, "lockManufacturer");
        if (isBlank(serial) || isBlank(maker)) return lockSaved(false, "Serial number and manufacturer are required.");
        JsonObject other = propertyWithLock(serial);
        if (other != null && other != p) return lockSaved(false, "Lock " + serial + " is attached to property " + str(other, "id") + ".");
        // a hub is online once attached: the app has no install step for it
        attach(p, maker, serial, str(r.body, "secretId"), "ezlo".equalsIgnoreCase(maker) ? "installed" : "attached");
        return lockSaved(true, "Lock saved.");
    }

    /** The save-lock reply: the screens read its "error" as a flag (true: the serial was rejected). */
    private static JsonObject lockSaved(boolean saved, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", !saved);
        o.addProperty("message", message);
        return o;
    }

    private JsonElement installBratezo(Request r) {
        JsonObject p = properties.get(intOf(r.body, "property_id"));
        if (p == null) throw new Failure(404, "Property not found.");
        String serial = str(r.body, "lock_serial_number");
        if (isBlank(serial)) return message(null, "A lock serial number is required.");
        JsonObject other = propertyWithLock(serial);
        if (other != null && other != p) return message(null, "Lock " + serial + " is attached to property " + str(other, "id") + ".");
        JsonObject lock = attach(p, "Bratezo", serial, str(r.body, "secret_id"), "installed");
        if (!isBlank(str(r.body, "initial_code"))) lock.getAsJsonObject("codes").addProperty("master", str(r.body, "initial_code"));
        return message("Lock installed.", null);
    }

    private JsonObject attach(JsonObject p, String maker, String serial, String secretId, String status) {
        JsonObject lock = p.getAsJsonObject("lock");
        lock.addProperty("manufacturer", maker);
        lock.addProperty("serial", serial);
        lock.addProperty("secretId", isBlank(secretId) ? Long.toHexString(random.nextLong()) : secretId);
        lock.addProperty("status", status);
        lock.addProperty("locked", true);
        return lock;
    }

    private JsonElement disposition(Request r) {
        JsonObject p = property(r);
        String disposition = str(r.body, "disposition");
        if (isBlank(disposition)) return message(null, "A disposition is required.");
        p.addProperty("disposition", disposition);
        return message("Disposition set to " + disposition + ".", null);
    }

    private JsonElement paired(Request r) {
        JsonObject p = propertyWithLock(r.path.get("serial"));
        JsonObject out = new JsonObject();
        out.addProperty("paired", p != null && "bratezo".equalsIgnoreCase(str(p.getAsJsonObject("lock"), "manufacturer"))
                && "installed".equals(str(p.getAsJsonObject("lock"), "status")));
        return out;
    }

    private JsonElement calibration(Request r) {
        JsonObject p = propertyWithLock(r.path.get("serial"));
        if (p == null) throw new Failure(404, "Lock not found.");
        JsonObject out = new JsonObject();
        out.addProperty("calibrationRequired", "attached".equals(str(p.getAsJsonObject("lock"), "status")));
        return out;
    }

    private JsonElement saveAnswers(Request r) {
        if (!r.body.isJsonArray()) throw new Failure(400, "A list of answers is expected.");
        for (JsonElement e : r.body.getAsJsonArray()) {
            if (question(intOf(e.getAsJsonObject(), "question")) == null) throw new Failure(400, "Unknown question " + str(e.getAsJsonObject(), "question") + ".");
        }
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (a.get("customer") == null || a.get("customer").getAsInt() == 0) a.addProperty("customer", r.customerId());
            answers.add(a);
        }
        return r.body;
    }

    /** Questions of the builders whose homes the customer visited, less those already answered. */
    private JsonElement openQuestions(Request r) {
        int customer = intOf(r.path.get("customerId"));
        Set<Integer> answered = new HashSet<>();
        for (JsonObject a : answers) if (a.get("customer").getAsInt() == customer) answered.add(a.get("question").getAsInt());
        Set<Integer> builders = new LinkedHashSet<>();
        for (JsonObject v : visits.values()) {
            if (String.valueOf(customer).equals(str(v, "customerID"))) {
                JsonObject p = properties.get(intOf(v, "propertyId"));
                if (p != null) builders.add(communities.get(p.get("communityId").getAsInt()).get("builderId").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (int builder : builders) {
            for (JsonElement q : questions(builder)) {
                if (!answered.contains(q.getAsJsonObject().get("questionId").getAsInt())) out.add(q);
            }
        }
        return out;
    }

    /** The app asks for a survey by the id of the property (site) it stores; that property's builder answers. */
    private int builderOf(int id) {
        JsonObject p = properties.get(id);
        return p == null ? id : communities.get(p.get("communityId").getAsInt()).get("builderId").getAsInt();
    }

    private JsonArray questions(int builderId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : surveys.values()) {
            if (s.get("builderId").getAsInt() == builderId) out.addAll(s.getAsJsonArray("questions"));
        }
        return out;
    }

    private JsonObject question(int id) {
        for (JsonObject s : surveys.values()) {
            for (JsonElement q : s.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("questionId").getAsInt() == id) return q.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement addVisit(Request r, int customer) {
        if (customer != VISITOR && !customers.containsKey(customer) && !users.containsKey(customer)) return error("Unknown customer.");
        if (!properties.containsKey(intOf(r.body, "propertyId"))) throw new Failure(404, "Property not found.");
        JsonObject v = new JsonObject();
        int id = nextId++;
        v.addProperty("customerVisitID", String.valueOf(id));
        v.addProperty("customerID", String.valueOf(customer));
        for (String key : new String[]{"propertyId", "remarks", "visitStatusId", "visitorContactStatusId"}) v.addProperty(key, str(r.body, key));
        v.addProperty("created", System.currentTimeMillis());
        visits.put(id, v);
        JsonObject out = new JsonObject();
        out.addProperty("customerVisitID", String.valueOf(id));
        return out;
    }

    private JsonElement updateVisit(Request r) {
        JsonObject v = visits.get(intOf(r.path.get("visitId")));
        if (v == null) throw new Failure(404, "Visit not found.");
        for (String key : new String[]{"remarks", "visitStatusId", "visitorContactStatusId"}) {
            if (str(r.body, key) != null) v.addProperty(key, str(r.body, key));
        }
        JsonObject out = new JsonObject();
        out.addProperty("customerVisitID", str(v, "customerVisitID"));
        return out;
    }

    private JsonElement navVisit(Request r) {
        JsonObject c = find(customers.values(), "email", str(r.body, "email"));
        if (c == null && r.session == null && isBlank(str(r.body, "email"))) throw new Failure(401, INVALID_TOKEN);
        JsonObject added = addVisit(r, c != null ? c.get("id").getAsInt() : r.session != null ? r.customerId() : VISITOR).getAsJsonObject();
        if (added.has("error")) return added;
        JsonObject v = visits.get(intOf(added, "customerVisitID"));
        v.addProperty("phoneNumber", str(r.body, "phoneNumber"));
        v.addProperty("email", str(r.body, "email"));
        JsonObject out = new JsonObject();
        out.addProperty("visitId", str(v, "customerVisitID"));
        return out;
    }

    private JsonElement saveOffer(Request r) {
        JsonObject o = r.body.getAsJsonObject().deepCopy();
        if (!properties.containsKey(intOf(o, "property_id"))) throw new Failure(404, "Property not found.");
        if (intOf(o, "customer_id") == 0) o.addProperty("customer_id", r.customerId());
        o.addProperty("id", nextId++);
        offers.add(o);
        return o;
    }

    private JsonObject now() {
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(clockMinutes);
        JsonObject o = new JsonObject();
        o.addProperty("year", String.valueOf(t.getYear()));
        o.addProperty("month", String.valueOf(t.getMonthValue()));
        o.addProperty("day", String.valueOf(t.getDayOfMonth()));
        o.addProperty("hour", String.valueOf(t.getHour()));
        o.addProperty("minute", String.valueOf(t.getMinute()));
        return o;
    }

    // ---- store helpers ------------------------------------------------------------------------

    private String newToken(boolean staff, int id) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(token, new Session(staff, id, System.currentTimeMillis() + seed.get("tokenMinutes").getAsLong() * 60_000L));
        return token;
    }

    private JsonObject property(Request r) {
        JsonObject p = properties.get(intOf(r.path.get("id")));
        if (p == null) throw new Failure(404, "Property not found.");
        return p;
    }

    private JsonObject installedLock(JsonObject p) {
        JsonObject lock = p.getAsJsonObject("lock");
        return "installed".equals(str(lock, "status")) ? lock : null;
    }

    private JsonObject propertyWithLock(String serial) {
        for (JsonObject p : properties.values()) {
            JsonObject lock = p.getAsJsonObject("lock");
            if (serial != null && serial.equals(str(lock, "serial")) && !"retired".equals(str(lock, "status"))) return p;
        }
        return null;
    }

    private static double miles(double lat, double lng, JsonObject p) {
        double dLat = Math.toRadians(p.get("latitude").getAsDouble() - lat);
        double dLng = Math.toRadians(p.get("longitude").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject find(Iterable<JsonObject> accounts, String key, String value) {
        for (JsonObject a : accounts) if (value != null && value.equalsIgnoreCase(str(a, key))) return a;
        return null;
    }

    private static boolean same(JsonObject a, JsonElement b, String key) {
        return str(a, key) != null && str(a, key).equalsIgnoreCase(str(b, key));
    }

    private static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return null;
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonElement o, String key) {
        return intOf(str(o, key));
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Failure(400, "A number is expected, got " + s + ".");
        }
    }

    private static String first(String a, String b) {
        return isBlank(a) ? b : a;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject message(String message, String error) {
        JsonObject o = error == null ? new JsonObject() : error(error);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private interface Handler {
        JsonElement handle(Request r) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String spec, boolean open, Handler handler) {
            String[] s = spec.split(" ");
            this.method = s[0];
            this.parts = s[1].substring(1).split("/");
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return params;
        }
    }

    private static class Session {
        final boolean staff;
        final int id;
        final long expires;

        Session(boolean staff, int id, long expires) {
            this.staff = staff;
            this.id = id;
            this.expires = expires;
        }
    }

    private class Request {
        Map<String, String> path;
        final Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        Session session;

        int customerId() {
            return session.id;
        }

        JsonObject account() {
            return session.staff ? users.get(session.id) : customers.get(session.id);
        }
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void open(String spec, Handler handler) {
        routes.add(new Route(spec, true, handler));
    }

    private void secured(String spec, Handler handler) {
        routes.add(new Route(spec, false, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Request request = new Request();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    request.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) request.body = form(text);
            else if (!text.isBlank()) request.body = JsonParser.parseString(text);
            String[] segments = path.split("/");
            for (int i = 0; i < segments.length; i++) segments[i] = URLDecoder.decode(segments[i], StandardCharsets.UTF_8);
            Route route = null;
            for (Route candidate : routes) {
                request.path = candidate.match(exchange.getRequestMethod(), segments);
                if (request.path != null) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) throw new Failure(404, "No such endpoint: " + exchange.getRequestMethod() + " /" + path);
            synchronized (this) {
                Session session = sessions.get(exchange.getRequestHeaders().getFirst("x-auth-token"));
                if (session != null && session.expires < System.currentTimeMillis()) {
                    sessions.values().remove(session);
                    session = null;
                }
                if (session == null && !route.open) throw new Failure(401, INVALID_TOKEN);
                request.session = session;
                out = route.handler.handle(request);
            }
        } catch (Failure f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (com.google.gson.JsonParseException | IllegalStateException e) {
            status = 400;
            out = error("Invalid request body: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error("Server error: " + e);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A form body (application/x-www-form-urlencoded) as a JSON object of its fields. */
    private static JsonObject form(String text) {
        JsonObject o = new JsonObject();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            o.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return o;
    }
}
