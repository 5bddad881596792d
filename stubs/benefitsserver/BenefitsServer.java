/*
 * STAND-IN for the benefits server (the consumer service the app calls through
 * com.belsavik.mobilebenefits.webservice.ServiceClient). A small HTTP server on 127.0.0.1 that
 * answers from its own data file (stubs/benefitsserver/data.json: users, product instances with
 * their startup bundles, screens, pages). The app finds it only through its settings: the
 * ConsumerServiceUri string in src/main/res/values/settings.xml, whose port this server takes.
 *
 * Routes, under /consumer/:
 *   GET startup/{key}   the startup bundle of the product instance {key}; with the session-id of an
 *                       open session, its PostLoginStartupBundle is added
 *   GET login/password  Authorization: Basic user:password, checked against "users"; a user with a
 *                       "Challenge" gets it (401, AuthInfoBundle) instead of a token
 *   GET login/passcode  passcode, device-key and device-credential, checked against the credential
 *                       this server gave that device
 *   GET login/fingerprint  fingerprint-token, checked against the user's FingerprintTokens
 *   POST devices/{key}/credential  idp-token and form field Passcode: registers the passcode for
 *                       the device and answers the device's credential (bytes)
 *   GET session         idp-token: opens a session, answers {SessionData, Token}
 * A login answers a ConsumerLoginResult with a fresh IdpToken; wrong credentials answer 401 with
 * the result status and the message of "messages" in the data file. Tokens, devices and sessions
 * live in memory.
 *   GET home            session-id: the home dashboard (a Screen) of the session's user, from
 *                       "dashboards" in the data file
 *   GET screens/{id}    a server-driven screen (Screen JSON)
 *   GET pages/{name}    a plain HTML page (portal links of the startup bundle)
 * Brokerage, for the user of the session-id, from "brokerage" in the data file (orders change a
 * copy in memory):
 *   GET brokerage/overview            {accounts, hasInfoTip, holdings}
 *   GET brokerage/activities          startDate / endExcludedDate (UTC "yyyy-MM-dd'T'HH:mm:ss",
 *                                     end excluded), orderType, category, count (default 3): one
 *                                     page, newest first; an empty list ends the paging
 *   GET brokerage/performance         range: {points: [{date, balance, change}], dayChange}
 *   GET brokerage/instruments/{s}     the quote of instrument s
 *   GET brokerage/instruments/{s}/history  range: {points: [{date, value, change, changePercent}]}
 *   GET brokerage/instruments/{s}/purchasing-power  {purchasingPower}: the user's cash
 *   POST brokerage/orders/validation  {symbol, amountCash}: {isValid, validationErrors}
 *   POST brokerage/orders             same body: places the buy (less cash, a Pending activity)
 *                                     and answers {orderId, providerOrderId, providerFundingId};
 *                                     an order that fails the checks answers 400 with them
 * Unknown paths or keys answer 404 with a result body {"Status":...,"Message":...}.
 *
 * Standalone: java -cp target/classes:<gson.jar> benefitsserver.BenefitsServer [port] [data.json]
 * Tests: BenefitsServer.start(port) ... stop().
 */
package benefitsserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BenefitsServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "benefitsserver", "data.json");
    public static final Path SETTINGS = Paths.get("src", "main", "res", "values", "settings.xml");
    private static final String ROOT = "/consumer/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** IdP token -> user name, session id -> user name, device key -> registration. */
    private final Map<String, String> idpTokens = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** The brokerage data of each user, copied from the data file on first use. */
    private final Map<String, JsonObject> brokerage = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextOrderId = new java.util.concurrent.atomic.AtomicInteger(1001);

    private static final class Device {
        final String username;
        final String passcode;
        final String credential;

        Device(String username, String passcode, String credential) {
            this.username = username;
            this.passcode = passcode;
            this.credential = credential;
        }
    }

    private BenefitsServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static BenefitsServer start(int port) throws IOException {
        return new BenefitsServer(port, DEFAULT_DATA);
    }

    public static BenefitsServer start(int port, Path dataFile) throws IOException {
        return new BenefitsServer(port, dataFile);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portFromSettings(SETTINGS);
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        BenefitsServer running = start(port, dataFile);
        System.out.println("Benefits server stand-in on http://127.0.0.1:" + running.getPort() + ROOT + " with " + dataFile);
    }

    /** The port of the ConsumerServiceUri setting. */
    public static int portFromSettings(Path settingsXml) throws IOException {
        String xml = new String(Files.readAllBytes(settingsXml), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"ConsumerServiceUri\"[^>]*>\\s*https?://[^:/]+:(\\d+)").matcher(xml);
        if (!m.find())
            throw new IOException("No ConsumerServiceUri with a port in " + settingsXml);
        return Integer.parseInt(m.group(1));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            String[] parts = path.split("/");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT;
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && parts.length == 2 && "startup".equals(parts[0])) {
                JsonObject instance = member(data, "productInstances", parts[1]);
                if (instance == null || !instance.has("StartupBundle")) {
                    error(exchange, 404, "UnknownProductInstance", "No product instance " + parts[1] + ".");
                } else {
                    JsonObject bundle = instance.getAsJsonObject("StartupBundle").deepCopy();
                    String user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
                    if (user != null && instance.has("PostLoginStartupBundle")) {
                        for (Map.Entry<String, JsonElement> entry : instance.getAsJsonObject("PostLoginStartupBundle").entrySet())
                            bundle.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                    json(exchange, 200, resolve(bundle, base));
                }
            } else if ("GET".equals(method) && parts.length == 2 && "login".equals(parts[0])) {
                login(exchange, parts[1]);
            } else if ("POST".equals(method) && parts.length == 3 && "devices".equals(parts[0]) && "credential".equals(parts[2])) {
                registerDevice(exchange, parts[1]);
            } else if ("GET".equals(method) && parts.length == 1 && "session".equals(parts[0])) {
                String user = idpTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("idp-token")));
                if (user == null) {
                    error(exchange, 401, "InvalidToken", message("InvalidToken"));
                } else {
                    String sessionId = newToken();
                    sessions.put(sessionId, user);
                    JsonObject session = new JsonObject();
                    session.addProperty("SessionData", sessionId);
                    session.addProperty("Token", newToken());
                    json(exchange, 200, session);
                }
            } else if ("GET".equals(method) && parts.length == 1 && "home".equals(parts[0])) {
                String user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
                JsonObject dashboard = user == null ? null : member(data, "dashboards", user);
                if (user == null) {
                    error(exchange, 401, "InvalidToken", message("InvalidToken"));
                } else if (dashboard == null) {
                    error(exchange, 404, "ScreenNotFound", "No home screen for " + user + ".");
                } else {
                    json(exchange, 200, resolve(dashboard.deepCopy(), base));
                }
            } else if ("GET".equals(method) && parts.length == 2 && "screens".equals(parts[0])) {
                JsonObject screen = member(data, "screens", parts[1]);
                if (screen == null) {
                    error(exchange, 404, "ScreenNotFound", "No screen " + parts[1] + ".");
                } else {
                    json(exchange, 200, resolve(screen.deepCopy(), base));
                }
            } else if (parts.length >= 2 && "brokerage".equals(parts[0])) {
                String user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
                JsonObject account = user == null ? null : brokerage.computeIfAbsent(user, u -> {
                    JsonObject found = member(data, "brokerage", u);
                    return found == null ? new JsonObject() : found.deepCopy();
                });
                if (user == null) {
                    error(exchange, 401, "InvalidToken", message("InvalidToken"));
                } else {
                    brokerage(exchange, method, parts, account);
                }
            } else if ("GET".equals(method) && parts.length == 2 && "pages".equals(parts[0])
                    && data.getAsJsonObject("pages").has(parts[1])) {
                send(exchange, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(parts[1]).getAsString());
            } else {
                error(exchange, 404, "NotFound", "No " + method + " " + exchange.getRequestURI().getPath() + ".");
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "ServerError", String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    /** The brokerage calls of one user (see the route list at the top). */
    private void brokerage(HttpExchange exchange, String method, String[] parts, JsonObject account) throws IOException {
        Map<String, String> query = query(exchange);
        String path = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length));
        if ("GET".equals(method) && "overview".equals(path)) {
            JsonObject overview = new JsonObject();
            for (String key : new String[] {"accounts", "hasInfoTip", "holdings"}) {
                if (account.has(key))
                    overview.add(key, account.get(key).deepCopy());
            }
            json(exchange, 200, overview);
        } else if ("GET".equals(method) && "activities".equals(path)) {
            String start = query.get("startDate");
            String end = query.get("endExcludedDate");
            int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 3;
            java.util.List<JsonObject> matching = new java.util.ArrayList<>();
            for (JsonElement element : array(account, "activities")) {
                JsonObject activity = element.getAsJsonObject();
                String date = activity.get("date").getAsString();
                if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) < 0)
                        && matches(activity, "status", query.get("orderType")) && matches(activity, "category", query.get("category")))
                    matching.add(activity);
            }
            matching.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
            com.google.gson.JsonArray page = new com.google.gson.JsonArray();
            for (JsonObject activity : matching.subList(0, Math.min(count, matching.size())))
                page.add(activity.deepCopy());
            json(exchange, 200, page);
        } else if ("GET".equals(method) && "performance".equals(path)) {
            JsonObject ranges = account.getAsJsonObject("performance");
            String range = query.get("range");
            if (ranges == null || range == null || !ranges.has(range)) {
                error(exchange, 404, "NotFound", "No performance for " + range + ".");
                return;
            }
            com.google.gson.JsonArray points = new com.google.gson.JsonArray();
            double previous = Double.NaN;
            for (JsonElement element : ranges.getAsJsonArray(range)) {
                double balance = element.getAsJsonArray().get(1).getAsDouble();
                JsonObject point = new JsonObject();
                point.addProperty("date", element.getAsJsonArray().get(0).getAsString());
                point.addProperty("balance", balance);
                point.addProperty("change", Double.isNaN(previous) ? 0.0 : round(balance - previous));
                points.add(point);
                previous = balance;
            }
            JsonObject performance = new JsonObject();
            performance.add("points", points);
            performance.addProperty("dayChange", points.size() > 0 ? points.get(points.size() - 1).getAsJsonObject().get("change").getAsDouble() : 0.0);
            json(exchange, 200, performance);
        } else if ("GET".equals(method) && parts.length >= 3 && "instruments".equals(parts[1])) {
            JsonObject instrument = account.has("instruments") ? member(account, "instruments", parts[2]) : null;
            if (instrument == null) {
                error(exchange, 404, "NotFound", "No instrument " + parts[2] + ".");
            } else if (parts.length == 3) {
                json(exchange, 200, instrument.get("quote").deepCopy());
            } else if (parts.length == 4 && "purchasing-power".equals(parts[3])) {
                JsonObject power = new JsonObject();
                power.addProperty("purchasingPower", account.get("cash").getAsDouble());
                json(exchange, 200, power);
            } else if (parts.length == 4 && "history".equals(parts[3]) && instrument.getAsJsonObject("history").has(String.valueOf(query.get("range")))) {
                com.google.gson.JsonArray points = new com.google.gson.JsonArray();
                double previous = Double.NaN;
                for (JsonElement element : instrument.getAsJsonObject("history").getAsJsonArray(query.get("range"))) {
                    double value = element.getAsJsonArray().get(1).getAsDouble();
                    JsonObject point = new JsonObject();
                    point.addProperty("date", element.getAsJsonArray().get(0).getAsString());
                    point.addProperty("value", value);
                    point.addProperty("change", Double.isNaN(previous) ? 0.0 : round(value - previous));
                    point.addProperty("changePercent", Double.isNaN(previous) || previous == 0 ? 0.0 : round((value - previous) / previous * 100));
                    points.add(point);
                    previous = value;
                }
                JsonObject history = new JsonObject();
                history.add("points", points);
                json(exchange, 200, history);
            } else {
                error(exchange, 404, "NotFound", "No " + path + ".");
            }
        } else if ("POST".equals(method) && ("orders/validation".equals(path) || "orders".equals(path))) {
            JsonObject order = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String symbol = order.get("symbol").getAsString();
            double amount = order.get("amountCash").getAsDouble();
            double cash = account.has("cash") ? account.get("cash").getAsDouble() : 0.0;
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            if (!account.has("instruments") || member(account, "instruments", symbol) == null)
                errors.add("The instrument " + symbol + " cannot be bought.");
            if (amount <= 0)
                errors.add("Enter an amount greater than zero.");
            else if (amount > cash)
                errors.add(String.format(java.util.Locale.US, "The amount exceeds your purchasing power of $%,.2f.", cash));
            if ("orders/validation".equals(path) || errors.size() > 0) {
                JsonObject validation = new JsonObject();
                validation.addProperty("isValid", errors.size() == 0);
                validation.add("validationErrors", errors);
                json(exchange, errors.size() == 0 ? 200 : ("orders".equals(path) ? 400 : 200), validation);
                return;
            }
            account.addProperty("cash", round(cash - amount));
            JsonObject activity = new JsonObject();
            activity.addProperty("title", "Buy " + symbol);
            activity.addProperty("subtitle", String.format(java.util.Locale.US, "$%,.2f", amount));
            activity.addProperty("date", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).withNano(0).toString());
            activity.addProperty("status", "Pending");
            activity.addProperty("category", "Buy");
            if (!account.has("activities"))
                account.add("activities", new com.google.gson.JsonArray());
            account.getAsJsonArray("activities").add(activity);
            int orderId = nextOrderId.getAndIncrement();
            JsonObject placed = new JsonObject();
            placed.addProperty("orderId", orderId);
            placed.addProperty("providerOrderId", "PO-" + orderId);
            placed.addProperty("providerFundingId", "PF-" + orderId);
            json(exchange, 200, placed);
        } else {
            error(exchange, 404, "NotFound", "No " + method + " brokerage/" + path + ".");
        }
    }

    private static boolean matches(JsonObject activity, String key, String wanted) {
        return wanted == null || (activity.has(key) && wanted.equals(activity.get(key).getAsString()));
    }

    private static com.google.gson.JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The user a login call names, by its kind; answers the login result or the failure. */
    private void login(HttpExchange exchange, String kind) throws IOException {
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        JsonObject user = null;
        String failure;
        if ("password".equals(kind)) {
            failure = "InvalidCredentials";
            String authorization = headers.getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Basic ")) {
                String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                JsonObject named = user(pair[0]);
                if (named != null && pair.length == 2 && pair[1].equals(named.get("Password").getAsString()))
                    user = named;
            }
        } else if ("passcode".equals(kind)) {
            failure = "InvalidPasscode";
            Device device = devices.get(String.valueOf(headers.getFirst("device-key")));
            if (device != null && device.credential.equals(headers.getFirst("device-credential"))
                    && device.passcode.equals(headers.getFirst("passcode")))
                user = user(device.username);
        } else if ("fingerprint".equals(kind)) {
            failure = "MobileIdpFingerprintTokenNotFound";
            String token = headers.getFirst("fingerprint-token");
            for (JsonElement candidate : data.getAsJsonArray("users")) {
                JsonObject named = candidate.getAsJsonObject();
                if (token != null && named.has("FingerprintTokens")
                        && named.getAsJsonArray("FingerprintTokens").contains(new com.google.gson.JsonPrimitive(token)))
                    user = named;
            }
        } else {
            error(exchange, 404, "NotFound", "No login " + kind + ".");
            return;
        }
        if (user == null) {
            error(exchange, 401, failure, message(failure));
        } else if (user.has("Challenge")) {
            JsonObject result = new JsonObject();
            result.addProperty("Status", "ChallengeRequired");
            result.addProperty("Message", message("ChallengeRequired"));
            result.add("AuthInfoBundle", resolve(user.get("Challenge").deepCopy(), "http://" + headers.getFirst("Host") + ROOT));
            json(exchange, 401, result);
        } else {
            String idpToken = newToken();
            idpTokens.put(idpToken, user.get("Username").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("Status", "Success");
            result.addProperty("Message", "Welcome, " + user.get("Name").getAsString() + ".");
            result.addProperty("IdpToken", idpToken);
            json(exchange, 200, result);
        }
    }

    /** Registers the passcode (four digits) of a device for the user of the IdP token. */
    private void registerDevice(HttpExchange exchange, String deviceKey) throws IOException {
        String user = idpTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("idp-token")));
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String passcode = null;
        for (String field : form.split("&")) {
            if (field.startsWith("Passcode="))
                passcode = URLDecoder.decode(field.substring("Passcode=".length()), StandardCharsets.UTF_8);
        }
        if (user == null) {
            error(exchange, 401, "InvalidToken", message("InvalidToken"));
        } else if (passcode == null || !passcode.matches("\\d{4}")) {
            error(exchange, 400, "InvalidPasscode", message("InvalidPasscode"));
        } else {
            byte[] credential = new byte[32];
            random.nextBytes(credential);
            devices.put(deviceKey, new Device(user, passcode, Base64.getEncoder().encodeToString(credential)));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, credential.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(credential);
            }
        }
    }

    private JsonObject user(String username) {
        for (JsonElement candidate : data.getAsJsonArray("users")) {
            if (candidate.getAsJsonObject().get("Username").getAsString().equals(username))
                return candidate.getAsJsonObject();
        }
        return null;
    }

    private String message(String status) {
        JsonObject messages = data.getAsJsonObject("messages");
        return messages != null && messages.has(status) ? messages.get(status).getAsString() : status;
    }

    private String newToken() {
        byte[] token = new byte[24];
        random.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    private static JsonObject member(JsonObject root, String group, String key) {
        JsonObject members = root.getAsJsonObject(group);
        if (members == null || !members.has(key) || !members.get(key).isJsonObject())
            return null;
        return members.getAsJsonObject(key);
    }

    /** Turns the paths in Uri / *Url values into full addresses on this server. */
    private static JsonElement resolve(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                String key = entry.getKey();
                if ((key.endsWith("Uri") || key.endsWith("Url")) && value.isJsonPrimitive()
                        && !value.getAsString().contains("://")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(base + value.getAsString()));
                } else {
                    resolve(value, base);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                resolve(item, base);
        }
        return element;
    }

    private void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private void error(HttpExchange exchange, int status, String resultStatus, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("Status", resultStatus);
        result.addProperty("Message", message);
        json(exchange, status, result);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
