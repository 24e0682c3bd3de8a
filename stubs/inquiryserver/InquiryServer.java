// Stand-in for the identity SDK's inquiry server (app/di2/PersonaUrls), which can't be had here.
// A small HTTP server on a loopback port: it starts an inquiry from one of the templates in
// templates.json beside this file, hands out a session token, and takes the template's steps in
// turn from the captures and files sent; the government id's fields are read from its barcode (the
// AAMVA text that a driver's licence's PDF417 barcode holds).
package inquiryserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code InquiryServer.start(0)} (0 picks a free port) and set the system property
 * "jalrador.server" to {@link #url()}.
 * <pre>
 * POST /api/v1/inquiries                          {"templateId"}          → the inquiry
 * GET  /api/v1/inquiries/{id}                     Authorization: Bearer t → the inquiry
 * POST /api/v1/inquiries/{id}/documents                        Authorization → {"documentId"}
 * POST /api/v1/inquiries/{id}/documents/{documentId}/files     Authorization, {"name","data":base64} → {"id","name"}
 * POST /api/v1/inquiries/{id}/steps/{step}        Authorization: Bearer t, {"captures":[{"side","idClass","frames":[base64]}]},
 *                                                 {"selfies":[{"pose","image":base64}]} or {"documentId"} → the inquiry
 * </pre>
 * The inquiry: {"inquiryId","sessionToken","status","step":{"name","type",...},"fields":{...}}; the
 * step of a finished inquiry has the type "completed". Errors: {"errors":[{"title","details"}]}.
 */
public class InquiryServer {

    // The licence's AAMVA data elements and the inquiry fields they fill.
    private static final String[][] LICENCE_FIELDS = {
            {"DAC", "nameFirst"}, {"DCS", "nameLast"}, {"DAG", "addressStreet1"}, {"DAH", "addressStreet2"},
            {"DAK", "addressPostalCode"}, {"DBB", "birthdate"}, {"DAQ", "identificationNumber"}};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject templates;
    /**
     * Inquiries live only in this in-memory map, so none of them outlives stop() or the process.
     */
    private final Map<String, Inquiry> inquiries = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private static class Inquiry {
        final String id;
        final String token;
        final JsonArray steps;
        int step;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, JsonArray> documents = new HashMap<>();

        Inquiry(String id, String token, JsonArray steps) {
            this.id = id;
            this.token = token;
            this.steps = steps;
        }
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static InquiryServer start(int port) throws IOException {
        return new InquiryServer(port);
    }

    private InquiryServer(int port) throws IOException {
        try (InputStream in = InquiryServer.class.getResourceAsStream("templates.json")) {
            templates = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "inquiry-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/api/v1/inquiries", this::serve);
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

    private synchronized JsonObject handle(String method, String[] path, String authorization, JsonObject body) {
        if (path.length == 3 && method.equals("POST")) {
            JsonElement template = templates.get(text(body, "templateId"));
            if (template == null) throw new Failure(404, "No template " + text(body, "templateId") + ".");
            Inquiry inquiry = new Inquiry("inq_" + token(9), token(24), template.getAsJsonArray());
            inquiries.put(inquiry.id, inquiry);
            return answer(inquiry);
        }
        Inquiry inquiry = path.length > 3 ? inquiries.get(path[3]) : null;
        if (inquiry == null) throw new Failure(404, "No such inquiry.");
        if (!("Bearer " + inquiry.token).equals(authorization)) throw new Failure(401, "Invalid session token.");
        if (path.length == 4 && method.equals("GET")) return answer(inquiry);
        if (inquiry.step >= inquiry.steps.size()) throw new Failure(409, "The inquiry is already completed.");
        JsonObject step = inquiry.steps.get(inquiry.step).getAsJsonObject();
        if (path.length == 6 && method.equals("POST") && path[4].equals("steps")) {
            if (!path[5].equals(text(step, "name"))) throw new Failure(409, "The inquiry is at step " + text(step, "name") + ".");
            if (text(step, "type").equals("government_id")) takeGovernmentId(inquiry, step, body);
            else if (text(step, "type").equals("document")) takeDocument(inquiry, body);
            else takeSelfies(step, body);
            inquiry.step++;
            return answer(inquiry);
        }
        if (path.length >= 5 && method.equals("POST") && path[4].equals("documents")) {
            if (!text(step, "type").equals("document")) throw new Failure(409, "The inquiry is at step " + text(step, "name") + ".");
            if (path.length == 5) {
                JsonObject created = new JsonObject();
                created.addProperty("documentId", "doc_" + token(9));
                inquiry.documents.put(text(created, "documentId"), new JsonArray());
                return created;
            }
            JsonArray files = inquiry.documents.get(path[5]);
            if (path.length != 7 || !path[6].equals("files") || files == null) throw new Failure(404, "No such document.");
            if (files.size() >= step.get("fileLimit").getAsInt()) throw new Failure(422, "The document has all the files it may have.");
            if (text(body, "data") == null || Base64.getDecoder().decode(text(body, "data")).length == 0) throw new Failure(422, "An empty file.");
            JsonObject file = new JsonObject();
            file.addProperty("id", "file_" + token(9));
            file.addProperty("name", text(body, "name"));
            files.add(file);
            return file;
        }
        throw new Failure(404, "No such endpoint.");
    }

    /** Every side of the chosen kind of id must be there; a barcode side gives the fields. */
    private void takeGovernmentId(Inquiry inquiry, JsonObject step, JsonObject body) {
        Map<String, String> sides = new HashMap<>();
        String idClass = null;
        for (JsonElement e : array(body, "captures")) {
            JsonObject capture = e.getAsJsonObject();
            JsonArray frames = capture.getAsJsonArray("frames");
            if (frames == null || frames.isEmpty()) throw new Failure(422, "A capture without a picture.");
            // Only the first frame of each capture is kept, and only the barcode side is ever
            // read. The front and back pictures are checked just for being present.
            sides.put(text(capture, "side"), new String(Base64.getDecoder().decode(frames.get(0).getAsString()), StandardCharsets.ISO_8859_1));
            idClass = text(capture, "idClass");
        }
        JsonObject kind = null;
        for (JsonElement e : array(step, "idClasses")) {
            if (text(e.getAsJsonObject(), "key").equals(idClass)) kind = e.getAsJsonObject();
        }
        if (kind == null) throw new Failure(422, "This kind of id is not accepted.");
        for (JsonElement side : kind.getAsJsonArray("sides")) {
            // the template names the sides as the SDK's Side (BarcodePdf417), the captures as CapturedId.Side (BARCODE_PDF417)
            String wanted = side.getAsString().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
            boolean taken = wanted.equals("FRONT_OR_BACK") ? sides.containsKey("FRONT") || sides.containsKey("BACK") : sides.containsKey(wanted);
            if (!taken) throw new Failure(422, "The " + side.getAsString() + " of the id is missing.");
        }
        String barcode = sides.get("BARCODE_PDF417");
        // each field the step names is kept, null where the capture gave none
        for (JsonElement field : array(step, "fields")) inquiry.fields.put(field.getAsString(), null);
        if (barcode != null) {
            Map<String, String> read = readLicence(barcode);
            if (read.isEmpty()) throw new Failure(422, "The barcode could not be read.");
            inquiry.fields.putAll(read);
        }
    }

    private void takeDocument(Inquiry inquiry, JsonObject body) {
        JsonArray files = inquiry.documents.get(text(body, "documentId"));
        if (files == null || files.isEmpty()) throw new Failure(422, "The document has no files.");
    }

    private void takeSelfies(JsonObject step, JsonObject body) {
        Map<String, String> taken = new HashMap<>();
        for (JsonElement e : array(body, "selfies")) {
            JsonObject selfie = e.getAsJsonObject();
            // A selfie counts when its image string is non-empty. The image is never decoded or
            // compared with anything, so any non-empty value satisfies its pose.
            if (text(selfie, "image") != null && !text(selfie, "image").isEmpty()) taken.put(text(selfie, "pose"), text(selfie, "image"));
        }
        for (JsonElement pose : array(step, "poses")) {
            if (!taken.containsKey(pose.getAsString())) throw new Failure(422, "The " + pose.getAsString() + " selfie is missing.");
        }
    }

    /** The fields of an AAMVA licence text: one data element a line, its three-letter id first. */
    private static Map<String, String> readLicence(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (!text.contains("ANSI ")) return fields;
        for (String line : text.split("[\\r\\n\\u001e]+")) {
            // the first element of the subfile follows its "DL" type
            String element = line.startsWith("DL") && line.length() > 5 && line.substring(2, 5).matches("D[A-Z]{2}") ? line.substring(2) : line;
            for (String[] f : LICENCE_FIELDS) {
                if (element.startsWith(f[0]) && !element.substring(3).trim().isEmpty()) fields.put(f[1], element.substring(3).trim());
            }
        }
        return fields;
    }

    private JsonObject answer(Inquiry inquiry) {
        JsonObject out = new JsonObject();
        out.addProperty("inquiryId", inquiry.id);
        out.addProperty("sessionToken", inquiry.token);
        boolean done = inquiry.step >= inquiry.steps.size();
        out.addProperty("status", done ? "completed" : "pending");
        if (done) {
            JsonObject step = new JsonObject();
            step.addProperty("name", "completed");
            step.addProperty("type", "completed");
            out.add("step", step);
            out.add("fields", gson.toJsonTree(inquiry.fields));
        } else {
            out.add("step", inquiry.steps.get(inquiry.step));
        }
        return out;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String[] path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
            out = handle(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("Authorization"), body);
        } catch (Failure f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error("Invalid request: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject error(String details) {
        JsonObject e = new JsonObject();
        e.addProperty("title", "Inquiry error");
        e.addProperty("details", details);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return out;
    }
}
