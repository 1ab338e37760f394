// Stand-in back end for the app's REST server (AppConstants.URL_LIVE), for the tests and the start command.
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves the paths that the app's web service classes call, keeping users, contracts and uploads
 * in memory. The seed is read from stubs/server/stubserver/data.json (relative to the working
 * directory) or from the file named by the system property {@code stub.data}.
 * Start: {@code java -cp <classes>:<jackson> stubserver.StubServer [port]} (default port 8086).
 * Errors are HTTP 500 with {"response":{"errorCode","errorDesc","developerMessage"}}:
 * "1" app version below the minimum, "2" wrong user or password, "3" any other refusal.
 */
public class StubServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    private static final String TEXT_TYPE = "text/plain;charset=UTF-8";

    private final HttpServer http;
    private final Random random = new Random();
    private final JsonNode data;
    private final int minVersion;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();          // by userId
    private final Map<String, Map<String, Object>> contracts = new LinkedHashMap<>();      // by msisdn
    private final Map<String, Map<String, Object>> transactions = new HashMap<>();        // registration/swap transactionId -> contract
    private final Map<String, Map<String, Object>> rectifications = new HashMap<>();      // simTransactionId -> contract
    private final Map<String, Map<String, Object>> photos = new HashMap<>();              // transactionId -> completeRegistration body
    private final Map<String, Integer> hits = new HashMap<>();
    private byte[] signature;

    /** A refusal, answered as HTTP status with the error wrapper. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final String desc;

        Fail(int status, String code, String desc, String developerMessage) {
            super(developerMessage);
            this.status = status;
            this.code = code;
            this.desc = desc;
        }

        Fail(String code, String desc, String developerMessage) {
            this(500, code, desc, developerMessage);
        }

        Fail(String message) {
            this(500, "3", message, message);
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String outcome;

        Reply(int status, String type, String body, String outcome) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
            this.outcome = outcome;
        }
    }

    private StubServer(int port) throws IOException {
        // The seed file starts with a comment line, so it is read with comments allowed.
        data = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS).readTree(new File(System.getProperty("stub.data", "stubs/server/stubserver/data.json")));
        minVersion = data.path("minVersionCode").asInt(1);
        for (JsonNode u : data.path("users")) {
            users.put(u.path("userId").asText(), toMap(u));
        }
        for (JsonNode c : data.path("contracts")) {
            contracts.put(c.path("msisdn").asText(), toMap(c));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        start(port);
        System.out.println("Stub REST server listening on http://127.0.0.1:" + port);
    }

    // ---- read accessors for tests (copies) ----

    /** The stored contract of this MSISDN (registration fields, contractNumber, transactionId, iccid, ...), or null. */
    public synchronized Map<String, Object> contract(String msisdn) {
        return copy(contracts.get(msisdn));
    }

    /** The user (userId, password, email, posId, flags, ...), or null. */
    public synchronized Map<String, Object> user(String userId) {
        return copy(users.get(userId));
    }

    /** The completeRegistration body stored for this transaction, or null. */
    public synchronized Map<String, Object> photos(String transactionId) {
        return copy(photos.get(transactionId));
    }

    /** The bytes of the last upload under /signature/, or null. */
    public synchronized byte[] signature() {
        return signature;
    }

    /** How many requests reached this path (a trailing slash is ignored). */
    public synchronized int hits(String path) {
        Integer n = hits.get(normalize(path));
        return n == null ? 0 : n;
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = normalize(ex.getRequestURI().getPath());
        Integer n = hits.get(path);
        hits.put(path, n == null ? 1 : n + 1);
        Reply reply;
        try {
            reply = route(method, path, readAll(ex.getRequestBody()));
        } catch (Fail f) {
            reply = error(f.status, f.code, f.desc, f.getMessage());
        } catch (IOException e) {
            reply = error(500, "3", "The request body is not valid JSON", "The request body is not valid JSON");
        } catch (RuntimeException e) {
            reply = error(500, "3", "Internal server error", e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
        System.out.println("[stub] " + method + " " + path + " " + reply.status + " " + reply.outcome);
    }

    private Reply route(String method, String path, byte[] raw) throws IOException {
        if (path.startsWith("/signature/") && method.equals("POST")) {
            if (raw.length == 0) {
                throw new Fail("The signature upload is empty");
            }
            signature = raw;
            return text("Signature stored (" + raw.length + " bytes)", "stored signature of " + raw.length + " bytes");
        }
        if (method.equals("GET")) {
            switch (path) {
                case "/lookup/getlookups": return list(data.path("lookups"), "lookup groups");
                case "/region/getallareas": return list(data.path("areas"), "areas");
                case "/region/getallcities": return list(data.path("cities"), "cities");
                case "/document/getdocuments": return list(data.path("documents"), "documents");
                case "/nationality/getnationalities": return list(data.path("nationalities"), "nationalities");
                case "/pos/getshopstype": return list(data.path("shopTypes"), "shop types");
                case "/lookup/getsimswapreasonlist": return list(data.path("simSwapReasons"), "reasons");
                case "/lookup/getcontracttype": return list(lookup("LOOKUP_CONTRACT_TYPE"), "contract types");
                case "/lookup/getcustomertype": return list(lookup("LOOKUP_CUSTOMER_TYPE"), "customer types");
                case "/lookup/getnationalitylist": return list(lookup("LOOKUP_NATIONALITY"), "nationalities");
                default:
                    if (path.startsWith("/config/getconfiguration/")) {
                        return configuration(path.substring("/config/getconfiguration/".length()));
                    }
            }
        } else if (method.equals("POST")) {
            if (path.startsWith("/user/changelanguage/")) {
                return changeLanguage(path.substring("/user/changelanguage/".length()).split("/"));
            }
            switch (path) {
                case "/login/doLogin": return login(body(raw));
                case "/changePassword/resetpassword": return resetPassword(body(raw));
                case "/user/validatepassword": return validatePassword(body(raw));
                case "/user/changepassword": return changePassword(body(raw));
                case "/getupdatedchecker": return updateChecker(body(raw));
                case "/registration/registerOnline": return register(body(raw), "registerOnline");
                case "/registration/register": return register(body(raw), "register");
                case "/registration/completeRegistration": return completeRegistration(body(raw));
                case "/simswap/swap": return simSwap(body(raw));
                case "/contract/validatecontract": return validateContract(body(raw));
                case "/contract/updatecontract": return updateContract(body(raw));
                default:
            }
        }
        throw new Fail(404, "3", "Unknown service", "No service for " + method + " " + path);
    }

    // ---- users and passwords ----

    private Reply login(JsonNode b) {
        String version = str(b, "version");
        if (!versionOk(version)) {
            throw new Fail("1", "Please update the application to the latest version",
                    "App version " + version + " is below the minimum version " + minVersion);
        }
        String userId = str(b, "userId");
        Map<String, Object> u = users.get(userId);
        if (u == null || !u.get("password").equals(str(b, "password"))) {
            throw new Fail("2", "Invalid user name or password", "Login refused for user " + userId);
        }
        u.put("registrationId", str(b, "registrationId"));
        ObjectNode profile = JSON.createObjectNode().put("id", (String) u.get("posId"));
        return json(profile, "login of " + userId + " as POS " + u.get("posId"));
    }

    private Reply resetPassword(JsonNode b) {
        String mobile = str(b, "mobileNumber");
        String email = str(b, "email");
        Map<String, Object> u = users.get(mobile);
        if (u == null || email == null || !email.equalsIgnoreCase((String) u.get("email"))) {
            throw new Fail("The mobile number and email do not match any user");
        }
        u.put("password", String.valueOf(10000000 + random.nextInt(90000000)));
        return text("A new password has been sent to " + u.get("email"), "password of " + mobile + " reset");
    }

    private Reply validatePassword(JsonNode b) {
        Map<String, Object> u = userByPos(str(b, "posId"));
        if (!u.get("password").equals(str(b, "oldPassword"))) {
            throw new Fail("The current password is incorrect");
        }
        return text("The current password is correct", "password of POS " + u.get("posId") + " confirmed");
    }

    private Reply changePassword(JsonNode b) {
        Map<String, Object> u = userByPos(str(b, "posId"));
        if (!u.get("password").equals(str(b, "oldPassword"))) {
            throw new Fail("The current password is incorrect");
        }
        String newPassword = need(b, "newPassword", "new password");
        if (!newPassword.equals(str(b, "confirmNewPassword"))) {
            throw new Fail("The new password and its confirmation do not match");
        }
        u.put("password", newPassword);
        return text("Your password has been changed successfully", "password of POS " + u.get("posId") + " changed");
    }

    private Reply changeLanguage(String[] parts) {
        if (parts.length != 2) {
            throw new Fail("Expected /user/changelanguage/{posId}/{language}");
        }
        Map<String, Object> u = userByPos(parts[0]);
        u.put("language", parts[1]);
        return text("Language changed to " + parts[1], "language of POS " + parts[0] + " set to " + parts[1]);
    }

    private Reply configuration(String posUserId) {
        Map<String, Object> u = userByPos(posUserId);
        ArrayNode list = JSON.createArrayNode();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) u.get("flags")).entrySet()) {
            list.addObject().put("keyName", (String) e.getKey()).put("keyValue", (String) e.getValue());
        }
        return json(list, list.size() + " flags of POS " + posUserId);
    }

    private Reply updateChecker(JsonNode b) {
        boolean ok = versionOk(str(b, "versionValue"));
        return json(JSON.createObjectNode().put("versionValue", ok), "version " + str(b, "versionValue") + (ok ? " accepted" : " too old"));
    }

    // ---- contracts ----

    private Reply register(JsonNode b, String channel) {
        String posId = str(b, "id");
        userByPos(posId);
        String msisdn = need(b, "simMsisdn", "MSISDN");
        String iccid = need(b, "iccid", "ICCID");
        if (contracts.containsKey(msisdn)) {
            throw new Fail("The MSISDN " + msisdn + " is already registered");
        }
        if (contractByIccid(iccid) != null) {
            throw new Fail("The ICCID " + iccid + " is already registered");
        }
        Map<String, Object> c = toMap(b);
        String contractNumber;
        do {
            contractNumber = (1 + random.nextInt(9)) + digits(15);
        } while (contractByNumber(contractNumber) != null);
        String transactionId = newTransactionId();
        c.put("contractNumber", contractNumber);
        c.put("msisdn", msisdn);
        c.put("posId", posId);
        c.put("transactionId", transactionId);
        c.put("channel", channel);
        contracts.put(msisdn, c);
        transactions.put(transactionId, c);
        ObjectNode r = JSON.createObjectNode().put("transactionId", transactionId)
                .put("message", "SIM " + msisdn + " registered successfully. Contract number: " + contractNumber);
        return json(r, "registered " + msisdn + " as contract " + contractNumber + ", transaction " + transactionId);
    }

    private Reply completeRegistration(JsonNode b) {
        String transactionId = str(b, "transactionId");
        Map<String, Object> c = transactions.get(transactionId);
        if (c == null) {
            throw new Fail("Unknown transaction " + transactionId);
        }
        Map<String, Object> p = toMap(b);
        photos.put(transactionId, p);
        for (String k : new String[]{"personalImg", "signature", "fingerPrint", "attachments"}) {
            if (p.get(k) != null) {
                c.put(k, p.get(k));
            }
        }
        return text("Photos received for contract " + c.get("contractNumber"), "photos stored for transaction " + transactionId);
    }

    private Reply simSwap(JsonNode b) {
        String msisdn = need(b, "msisdn", "MSISDN");
        userByPos(str(b, "posId"));
        Map<String, Object> c = contracts.get(msisdn);
        if (c == null) {
            throw new Fail("The MSISDN " + msisdn + " is not registered");
        }
        String iccid = need(b, "iccid", "ICCID");
        if (contractByIccid(iccid) != null) {
            throw new Fail("The ICCID " + iccid + " is already in use");
        }
        String transactionId = newTransactionId();
        c.put("previousIccid", c.get("iccid"));
        c.put("iccid", iccid);
        c.put("swap", toMap(b));
        transactions.put(transactionId, c);
        ObjectNode r = JSON.createObjectNode().put("transactionId", transactionId)
                .put("message", "The SIM of " + msisdn + " was swapped to ICCID " + iccid);
        return json(r, "swapped " + msisdn + " to " + iccid + ", transaction " + transactionId);
    }

    private Reply validateContract(JsonNode b) {
        String contractNumber = str(b, "contractNumber");
        String msisdn = str(b, "msisdn");
        Map<String, Object> c = contracts.get(msisdn);
        if (c == null || !c.get("contractNumber").equals(contractNumber)) {
            throw new Fail("No contract " + contractNumber + " for MSISDN " + msisdn);
        }
        String simTransactionId = newTransactionId();
        c.put("simTransactionId", simTransactionId);
        rectifications.put(simTransactionId, c);
        return json(JSON.createObjectNode().put("simTransactionId", simTransactionId),
                "contract " + contractNumber + " valid, simTransactionId " + simTransactionId);
    }

    private Reply updateContract(JsonNode b) {
        String simTransactionId = str(b, "simTransactionId");
        Map<String, Object> c = rectifications.get(simTransactionId);
        if (c == null) {
            throw new Fail("Unknown transaction " + simTransactionId);
        }
        String contractNumber = str(b, "contractNumber");
        String msisdn = str(b, "msisdn");
        if ((contractNumber != null && !contractNumber.equals(c.get("contractNumber")))
                || (msisdn != null && !msisdn.equals(c.get("msisdn")))) {
            throw new Fail("The contract does not match transaction " + simTransactionId);
        }
        List<String> attachments = new ArrayList<>();
        for (JsonNode a : b.path("attachments")) {
            attachments.add(str(a, "attached"));
        }
        c.put("rectifyAttachments", attachments);
        c.put("rectifiedBy", str(b, "posId"));
        return text("Contract " + c.get("contractNumber") + " updated with " + attachments.size() + " attachment(s)",
                "contract " + c.get("contractNumber") + " got " + attachments.size() + " attachments");
    }

    // ---- helpers ----

    private Map<String, Object> userByPos(String posId) {
        for (Map<String, Object> u : users.values()) {
            if (u.get("posId").equals(posId)) {
                return u;
            }
        }
        throw new Fail("Unknown point of sale " + posId);
    }

    private Map<String, Object> contractByIccid(String iccid) {
        for (Map<String, Object> c : contracts.values()) {
            if (iccid.equals(c.get("iccid"))) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> contractByNumber(String number) {
        for (Map<String, Object> c : contracts.values()) {
            if (number.equals(c.get("contractNumber"))) {
                return c;
            }
        }
        return null;
    }

    private String newTransactionId() {
        String id;
        do {
            id = (1 + random.nextInt(9)) + digits(11);
        } while (transactions.containsKey(id) || rectifications.containsKey(id));
        return id;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private boolean versionOk(String version) {
        try {
            return version != null && Integer.parseInt(version.trim()) >= minVersion;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonNode lookup(String keyName) {
        for (JsonNode w : data.path("lookups")) {
            if (keyName.equals(w.path("keyName").asText())) {
                return w.path("lookupList");
            }
        }
        return JSON.createArrayNode();
    }

    private static JsonNode body(byte[] raw) throws IOException {
        JsonNode b = raw.length == 0 ? null : JSON.readTree(raw);
        if (b == null || !b.isObject()) {
            throw new Fail("The request body must be a JSON object");
        }
        return b;
    }

    private static String str(JsonNode b, String name) {
        JsonNode v = b.get(name);
        return v == null || v.isNull() ? null : v.asText();
    }

    private static String need(JsonNode b, String name, String label) {
        String v = str(b, name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail("The " + label + " is required");
        }
        return v.trim();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(JsonNode n) {
        return JSON.convertValue(n, LinkedHashMap.class);
    }

    private static Map<String, Object> copy(Map<String, Object> m) {
        return m == null ? null : new LinkedHashMap<>(m);
    }

    private static String normalize(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply list(JsonNode list, String what) {
        return json(list, list.size() + " " + what);
    }

    private static Reply json(JsonNode node, String outcome) {
        return new Reply(200, JSON_TYPE, node.toString(), outcome);
    }

    private static Reply text(String message, String outcome) {
        return new Reply(200, TEXT_TYPE, message, outcome);
    }

    private static Reply error(int status, String code, String desc, String developerMessage) {
        ObjectNode root = JSON.createObjectNode();
        root.putObject("response").put("errorCode", code).put("errorDesc", desc).put("developerMessage", developerMessage);
        return new Reply(status, JSON_TYPE, root.toString(), "error " + code + ": " + developerMessage);
    }
}
