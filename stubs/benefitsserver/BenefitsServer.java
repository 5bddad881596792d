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
 *                       "Challenge" (a screen of ChallengeRoutes) gets it (401, AuthInfoBundle's
 *                       SecurityQuestionsBundle) instead of a token until the challenge is passed;
 *                       its calls (challenge/...) name the user with the login's credentials
 *   GET login/passcode  passcode, device-key and device-credential, checked against the credential
 *                       this server gave that device
 *   GET login/fingerprint  fingerprint-token, checked against the tokens issued below: the user and
 *                       device it was issued to, while the device keeps that registration
 *   POST devices/{key}/credential  idp-token and form field Passcode: registers the passcode for
 *                       the device and answers the device's credential (bytes)
 *   GET session         idp-token: opens a session, answers {SessionData, Token}
 *   GET/POST fingerprint/agreement  session-id of a session opened on a device with its passcode:
 *                       the agreement screen ("fingerprintAgreement" in the data file; Home offers
 *                       it among the messages while the device has no token); POST issues the
 *                       fingerprint token of the user and device (IdpFingerprintToken)
 * A login answers a ConsumerLoginResult with a fresh IdpToken; wrong credentials answer 401 with
 * the result status and the message of "messages" in the data file. Tokens (fingerprint tokens
 * too), devices and sessions live in memory.
 *   GET home            session-id: the home dashboard (a Screen) of the session's user, from
 *                       "dashboards" in the data file
 *   GET login/external  Authorization: Bearer, an access token of the sign-in service below
 *   GET screens/{id}    a server-driven screen (Screen JSON)
 * Brokerage, for the user of the session-id, from "brokerage" in the data file (orders change a
 * copy in memory):
 *   GET brokerage/dashboard           the investments dashboard (a Screen) that Home's
 *                                     InvestmentsDashboardUrl link opens
 *   GET brokerage/overview            {accounts, hasInfoTip, holdings}
 *   GET brokerage/activities          startDate / endExcludedDate (UTC "yyyy-MM-dd'T'HH:mm:ss",
 *                                     end excluded), orderType, category, query (kept when the
 *                                     title or subtitle contains it, any case), count (default 3):
 *                                     one page, newest first; an empty list ends the paging
 *   GET brokerage/performance         range: {points: [{date, balance, change}], dayChange}
 *   GET brokerage/instruments/{s}     the quote of instrument s
 *   GET brokerage/instruments/{s}/history  range: {points: [{date, value, change, changePercent}]}
 *                                     Points newest first, as the app reads them (its headline is
 *                                     the first); a point's change is from it to the latest point,
 *                                     dayChange the latest less the one before
 *   GET brokerage/instruments/{s}/purchasing-power  {purchasingPower}: the user's cash
 *   POST brokerage/orders/validation  {symbol, amountCash}: {isValid, validationErrors}
 *   POST brokerage/orders             same body: places the buy (less cash, a Pending activity)
 *                                     and answers {orderId, providerOrderId, providerFundingId};
 *                                     an order that fails the checks answers 400 with them
 *   GET charts/{id}     a chart (Title, Series) from "charts"; showTitle=false leaves the title out
 *   POST forms/{id}     session-id and a url-encoded form: checked against the "Required" fields of
 *                       "forms"/{id} (400 FormValidationFailed with Reasons for the missing ones),
 *                       else kept in the user's store named by "Store" and answered with "Message".
 *                       A screen list with "Store" and "StoreItem" shows one item per kept form,
 *                       "{Field}" in the item's texts replaced by what the form sent (with its Id
 *                       and the day KeptOn); a form naming uploaded files is answered with their
 *                       LinkedResourceUri
 *   GET forms/{id}/{kept}  session-id: the user's kept form of that Id, as the form's "ItemScreen"
 *                       (each uploaded file it names a row that opens the file)
 *   POST uploads        session-id and a file (multipart/form-data or raw bytes): keeps the bytes
 *                       (a file sent with no type or application/octet-stream gets the type its
 *                       first bytes show: JPEG, PNG or PDF) and answers {LinkedResourceId, Url};
 *                       GET uploads/{id} answers them back
 *                       ("uploads" in the data file: files kept from the start, Base64)
 *   POST uploads/{id}   the same, and the file (LinkedResourceId, FileName, ContentType) is kept in
 *                       the user's store named by "forms"/{id}, answered with its "Message"
 *   GET pages/{name}    a plain HTML page (portal links of the startup bundle)
 * The plain OpenID sign-in service of the external login (AppAuth), under /consumer/oidc/, for the
 * clients of "oidcClients" in the data file:
 *   GET  oidc/.well-known/openid-configuration  the discovery document
 *   GET  oidc/authorize  (response_type=code, client_id, redirect_uri, state, PKCE code_challenge)
 *                       a sign-in form; POST the same address with username and password: a
 *                       known user is redirected (302) to redirect_uri with code and state,
 *                       a wrong password gets the form again with the message
 *   POST oidc/token     grant_type authorization_code (code, redirect_uri, client_id,
 *                       code_verifier checked against the code_challenge) or refresh_token:
 *                       answers access_token, token_type, expires_in (refresh_token when the
 *                       scope asked for offline_access)
 *   GET  oidc/userinfo  Authorization: Bearer access token: sub, name, preferred_username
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
    /** The brokerage data of each user, copied from the data file on first use. */
    private final Map<String, JsonObject> brokerage = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextOrderId = new java.util.concurrent.atomic.AtomicInteger(1001);
    /** user name -> store name -> the forms kept there; upload id -> content type and bytes. */
    private final Map<String, Map<String, java.util.List<Map<String, String>>>> stores = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** The RSA challenges and agreement records of this server's users. */
    private final ChallengeRoutes challenges = new ChallengeRoutes(this);

    private static final class Upload {
        final String contentType;
        final byte[] bytes;
        final String fileName;

        Upload(String contentType, byte[] bytes, String fileName) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.fileName = fileName;
        }
    }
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
    /** The device a passcode or fingerprint login (IdP token, then session) was made on; fingerprint token -> device. */
    private final Map<String, Device> idpDevices = new ConcurrentHashMap<>();
    private final Map<String, Device> sessionDevices = new ConcurrentHashMap<>();
    private final Map<String, Device> fingerprintTokens = new ConcurrentHashMap<>();
    /** Sign-in service: code -> grant, access token -> user, refresh token -> grant. */
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();

    private static final class Grant {
        final String username;
        final String clientId;
        final String redirectUri;
        final String codeChallenge;
        final String scope;

        Grant(String username, String clientId, String redirectUri, String codeChallenge, String scope) {
            this.username = username;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
            this.scope = scope;
        }
    }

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
        if (data.has("uploads")) {
            for (Map.Entry<String, JsonElement> kept : data.getAsJsonObject("uploads").entrySet()) {
                if (kept.getValue().isJsonObject())
                    uploads.put(kept.getKey(), new Upload(kept.getValue().getAsJsonObject().get("ContentType").getAsString(),
                            Base64.getDecoder().decode(kept.getValue().getAsJsonObject().get("Base64").getAsString()), kept.getKey()));
            }
        }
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
                    appAuthConfiguration(bundle, base);
                    json(exchange, 200, resolve(bundle, base));
                }
            } else if (parts.length >= 2 && "oidc".equals(parts[0])) {
                oidc(exchange, method, path.substring("oidc/".length()), base);
            } else if ("GET".equals(method) && parts.length == 2 && "login".equals(parts[0])) {
                login(exchange, parts[1]);
            } else if ("POST".equals(method) && parts.length == 3 && "devices".equals(parts[0]) && "credential".equals(parts[2])) {
                registerDevice(exchange, parts[1]);
            } else if ("GET".equals(method) && parts.length == 1 && "session".equals(parts[0])) {
                String idpToken = String.valueOf(exchange.getRequestHeaders().getFirst("idp-token"));
                String user = idpTokens.get(idpToken);
                if (user == null) {
                    error(exchange, 401, "InvalidToken", message("InvalidToken"));
                } else {
                    String sessionId = newToken();
                    sessions.put(sessionId, user);
                    if (idpDevices.containsKey(idpToken))
                        sessionDevices.put(sessionId, idpDevices.get(idpToken));
                    JsonObject session = new JsonObject();
                    session.addProperty("SessionData", sessionId);
                    session.addProperty("Token", newToken());
                    json(exchange, 200, session);
                }
            } else if ("GET".equals(method) && parts.length == 1 && "home".equals(parts[0])) {
                String user = sessionUser(exchange);
                JsonObject dashboard = user == null ? null : member(data, "dashboards", user);
                Device device = sessionDevices.get(String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
                if (user == null) {
                    error(exchange, 401, "InvalidToken", message("InvalidToken"));
                } else if (dashboard == null) {
                    error(exchange, 404, "ScreenNotFound", "No home screen for " + user + ".");
                } else {
                    dashboard = dashboard.deepCopy();
                    // A passcode session on a device without a fingerprint token gets the offer among its messages.
                    for (JsonElement list : dashboard.getAsJsonArray("Lists")) {
                        if (device != null && !fingerprintTokens.containsValue(device)
                                && "MessageCenterMessageList".equals(list.getAsJsonObject().get("Content").getAsString()))
                            list.getAsJsonObject().getAsJsonArray("ListItems").add(data.getAsJsonObject("fingerprintAgreement").get("Message").deepCopy());
                    }
                    json(exchange, 200, resolve(dashboard, base));
                }
            } else if (parts.length == 2 && "fingerprint".equals(parts[0]) && "agreement".equals(parts[1])) {
                fingerprintAgreement(exchange, method, base);
            } else if ("GET".equals(method) && parts.length == 2 && "screens".equals(parts[0])) {
                JsonObject screen = member(data, "screens", parts[1]);
                if (screen == null) {
                    error(exchange, 404, "ScreenNotFound", "No screen " + parts[1] + ".");
                } else {
                    json(exchange, 200, resolve(fillStores(screen.deepCopy(), sessionUser(exchange)), base));
                }
            } else if ("GET".equals(method) && parts.length == 2 && "charts".equals(parts[0])) {
                JsonObject chart = member(data, "charts", parts[1]);
                if (chart == null) {
                    error(exchange, 404, "ScreenNotFound", "No chart " + parts[1] + ".");
                } else {
                    chart = chart.deepCopy();
                    if (String.valueOf(exchange.getRequestURI().getQuery()).contains("showTitle=false"))
                        chart.remove("Title");
                    json(exchange, 200, chart);
                }
            } else if ("POST".equals(method) && parts.length == 2 && "forms".equals(parts[0])) {
                submitForm(exchange, parts[1]);
            } else if ("GET".equals(method) && parts.length == 3 && "forms".equals(parts[0])) {
                keptForm(exchange, parts[1], parts[2], base);
            } else if ("POST".equals(method) && parts.length <= 2 && "uploads".equals(parts[0])) {
                upload(exchange, base, parts.length == 2 ? member(data, "forms", parts[1]) : null);
            } else if ("GET".equals(method) && parts.length == 2 && "uploads".equals(parts[0]) && uploads.containsKey(parts[1])) {
                Upload upload = uploads.get(parts[1]);
                exchange.getResponseHeaders().set("Content-Type", upload.contentType);
                exchange.sendResponseHeaders(200, upload.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(upload.bytes);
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
                    brokerage(exchange, method, parts, account, base);
                }
            } else if ("GET".equals(method) && parts.length == 2 && "pages".equals(parts[0])
                    && data.getAsJsonObject("pages").has(parts[1])) {
                send(exchange, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get(parts[1]).getAsString());
            } else if (CardRoutes.handles(parts)) {
                CardRoutes.of(this).handle(exchange, method, parts, base, sessionUser(exchange));
            } else if (challenges.handle(exchange, method, parts, base, challengeUser(exchange))) {
                // answered by ChallengeRoutes (RSA challenges, agreements)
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
    private void brokerage(HttpExchange exchange, String method, String[] parts, JsonObject account, String base) throws IOException {
        Map<String, String> query = query(exchange);
        String path = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length));
        if ("GET".equals(method) && "dashboard".equals(path) && account.has("dashboard")) {
            json(exchange, 200, resolve(account.get("dashboard").deepCopy(), base));
        } else if ("GET".equals(method) && "overview".equals(path)) {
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
            String search = query.containsKey("query") ? query.get("query").toLowerCase(java.util.Locale.ROOT) : null;
            java.util.List<JsonObject> matching = new java.util.ArrayList<>();
            for (JsonElement element : array(account, "activities")) {
                JsonObject activity = element.getAsJsonObject();
                String date = activity.get("date").getAsString();
                if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) < 0)
                        && matches(activity, "status", query.get("orderType")) && matches(activity, "category", query.get("category"))
                        && (search == null || (activity.get("title").getAsString() + "\n" + activity.get("subtitle").getAsString())
                                .toLowerCase(java.util.Locale.ROOT).contains(search)))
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
            double latest = Double.NaN;
            for (JsonElement element : ranges.getAsJsonArray(range)) {
                double balance = element.getAsJsonArray().get(1).getAsDouble();
                latest = Double.isNaN(latest) ? balance : latest;
                JsonObject point = new JsonObject();
                point.addProperty("date", element.getAsJsonArray().get(0).getAsString());
                point.addProperty("balance", balance);
                point.addProperty("change", round(latest - balance));
                points.add(point);
            }
            JsonObject performance = new JsonObject();
            performance.add("points", points);
            performance.addProperty("dayChange", points.size() > 1 ? points.get(1).getAsJsonObject().get("change").getAsDouble() : 0.0);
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
                double latest = Double.NaN;
                for (JsonElement element : instrument.getAsJsonObject("history").getAsJsonArray(query.get("range"))) {
                    double value = element.getAsJsonArray().get(1).getAsDouble();
                    latest = Double.isNaN(latest) ? value : latest;
                    JsonObject point = new JsonObject();
                    point.addProperty("date", element.getAsJsonArray().get(0).getAsString());
                    point.addProperty("value", value);
                    point.addProperty("change", round(latest - value));
                    point.addProperty("changePercent", value == 0 ? 0.0 : round((latest - value) / value * 100));
                    points.add(point);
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
        String failure = Map.of("password", "InvalidCredentials", "passcode", "InvalidPasscode",
                "fingerprint", "MobileIdpFingerprintTokenNotFound", "external", "InvalidToken").get(kind);
        JsonObject user = loginUser(kind, headers);
        if (failure == null) {
            error(exchange, 404, "NotFound", "No login " + kind + ".");
        } else if (user == null) {
            error(exchange, 401, failure, message(failure));
        } else if (user.has("Challenge") && !challenges.passedLogins.remove(user.get("Username").getAsString())) {
            // The challenge comes as the bundle that the app passes before it logs in again (128).
            JsonObject challenge = new JsonObject();
            challenge.add("Screen", challenges.screen(user.get("Challenge").getAsString(), Map.of(), user.get("Username").getAsString()));
            JsonObject bundle = new JsonObject();
            bundle.add("SecurityQuestionsBundle", challenge);
            JsonObject result = new JsonObject();
            result.addProperty("Status", "ChallengeRequired");
            result.addProperty("Message", message("ChallengeRequired"));
            result.add("AuthInfoBundle", resolve(bundle, "http://" + headers.getFirst("Host") + ROOT));
            json(exchange, 401, result);
        } else {
            String idpToken = newToken();
            idpTokens.put(idpToken, user.get("Username").getAsString());
            Device device = loginDevice(kind, headers);
            if (device != null)
                idpDevices.put(idpToken, device);
            JsonObject result = new JsonObject();
            result.addProperty("Status", "Success");
            result.addProperty("Message", "Welcome, " + user.get("Name").getAsString() + ".");
            result.addProperty("IdpToken", idpToken);
            json(exchange, 200, result);
        }
    }

    /** The user that a login of this kind names with its credentials, null when they don't check out. */
    private JsonObject loginUser(String kind, com.sun.net.httpserver.Headers headers) {
        String authorization = String.valueOf(headers.getFirst("Authorization"));
        if ("password".equals(kind) && authorization.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            JsonObject named = user(pair[0]);
            return named != null && pair.length == 2 && pair[1].equals(named.get("Password").getAsString()) ? named : null;
        } else if ("external".equals(kind) && authorization.startsWith("Bearer ")) {
            String username = accessTokens.get(authorization.substring(7));
            return username == null ? null : user(username);
        }
        Device device = loginDevice(kind, headers);
        return device == null ? null : user(device.username);
    }

    /**
     * The device a passcode login (passcode with the device's credential) or a fingerprint login
     * (a token issued to a device) names; a token holds while the device keeps that registration.
     */
    private Device loginDevice(String kind, com.sun.net.httpserver.Headers headers) {
        if ("passcode".equals(kind)) {
            Device device = devices.get(String.valueOf(headers.getFirst("device-key")));
            return device != null && device.credential.equals(headers.getFirst("device-credential"))
                    && device.passcode.equals(headers.getFirst("passcode")) ? device : null;
        }
        Device device = "fingerprint".equals(kind) ? fingerprintTokens.get(String.valueOf(headers.getFirst("fingerprint-token"))) : null;
        return device != null && devices.containsValue(device) ? device : null;
    }

    /** The user of the session-id; before a session, the challenged user whom the login credentials name. */
    private String challengeUser(HttpExchange exchange) {
        String user = sessionUser(exchange);
        for (String kind : new String[] {"password", "passcode"}) {
            JsonObject named = user == null ? loginUser(kind, exchange.getRequestHeaders()) : null;
            if (named != null && named.has("Challenge"))
                user = named.get("Username").getAsString();
        }
        return user;
    }

    /**
     * The fingerprint agreement of a session opened on a device with its passcode: GET answers its
     * screen, POST issues the fingerprint token of the user and device (a new one replaces the old).
     */
    private void fingerprintAgreement(HttpExchange exchange, String method, String base) throws IOException {
        String session = String.valueOf(exchange.getRequestHeaders().getFirst("session-id"));
        Device device = sessionDevices.get(session);
        if (sessions.get(session) == null) {
            error(exchange, 403, "InvalidToken", message("InvalidToken"));
        } else if (device == null) {
            error(exchange, 403, "PasscodeLoginRequired", message("PasscodeLoginRequired"));
        } else if ("GET".equals(method)) {
            json(exchange, 200, resolve(data.getAsJsonObject("fingerprintAgreement").get("Screen").deepCopy(), base));
        } else {
            String token = newToken();
            fingerprintTokens.values().remove(device);
            fingerprintTokens.put(token, device);
            JsonObject result = new JsonObject();
            result.addProperty("Status", "Success");
            result.addProperty("Message", message("FingerprintLoginOn"));
            result.addProperty("IdpFingerprintToken", token);
            json(exchange, 200, result);
        }
    }

    /**
     * A product instance with the external login names its AppAuth configuration as a JSON object
     * (parameter AppAuthConfig_Android); the app reads the parameter as a string of JSON. Its
     * *_uri / *_endpoint paths (values without a scheme) become addresses on this server.
     */
    private static void appAuthConfiguration(JsonObject bundle, String base) {
        JsonObject product = bundle.getAsJsonObject("MobileProductInstanceBundle");
        JsonObject parameters = product == null ? null : product.getAsJsonObject("Parameters");
        if (parameters == null || !parameters.has("AppAuthConfig_Android") || !parameters.get("AppAuthConfig_Android").isJsonObject())
            return;
        JsonObject configuration = parameters.getAsJsonObject("AppAuthConfig_Android");
        for (Map.Entry<String, JsonElement> entry : configuration.entrySet()) {
            if ((entry.getKey().endsWith("_uri") || entry.getKey().endsWith("_endpoint") || entry.getKey().equals("issuer"))
                    && entry.getValue().isJsonPrimitive() && !entry.getValue().getAsString().contains(":"))
                entry.setValue(new com.google.gson.JsonPrimitive(base + entry.getValue().getAsString()));
        }
        parameters.addProperty("AppAuthConfig_Android", configuration.toString());
    }

    /** The sign-in service (OpenID Connect, authorization code with PKCE) under oidc/. */
    private void oidc(HttpExchange exchange, String method, String route, String base) throws IOException {
        String issuer = base + "oidc";
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if ("GET".equals(method) && ".well-known/openid-configuration".equals(route)) {
            JsonObject discovery = new JsonObject();
            discovery.addProperty("issuer", issuer);
            discovery.addProperty("authorization_endpoint", issuer + "/authorize");
            discovery.addProperty("token_endpoint", issuer + "/token");
            discovery.addProperty("userinfo_endpoint", issuer + "/userinfo");
            discovery.addProperty("jwks_uri", issuer + "/jwks");
            discovery.add("response_types_supported", gson.toJsonTree(new String[] {"code"}));
            discovery.add("subject_types_supported", gson.toJsonTree(new String[] {"public"}));
            discovery.add("id_token_signing_alg_values_supported", gson.toJsonTree(new String[] {"RS256"}));
            discovery.add("code_challenge_methods_supported", gson.toJsonTree(new String[] {"S256"}));
            json(exchange, 200, discovery);
        } else if ("authorize".equals(route) && ("GET".equals(method) || "POST".equals(method))) {
            JsonObject client = member(data, "oidcClients", String.valueOf(query.get("client_id")));
            String redirectUri = query.get("redirect_uri");
            if (client == null || redirectUri == null
                    || !client.getAsJsonArray("RedirectUris").contains(new com.google.gson.JsonPrimitive(redirectUri))
                    || !"code".equals(query.get("response_type")) || query.get("code_challenge") == null) {
                error(exchange, 400, "invalid_request", "Unknown client, redirect_uri, response_type or no code_challenge.");
                return;
            }
            String message = "";
            if ("POST".equals(method)) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject user = user(String.valueOf(fields.get("username")));
                if (user != null && user.get("Password").getAsString().equals(fields.get("password"))) {
                    String code = newToken();
                    codes.put(code, new Grant(user.get("Username").getAsString(), query.get("client_id"), redirectUri,
                            query.get("code_challenge"), query.get("scope")));
                    String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                            + (query.get("state") != null ? "&state=" + java.net.URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "");
                    exchange.getResponseHeaders().set("Location", location);
                    exchange.sendResponseHeaders(302, -1);
                    return;
                }
                message = "<p class=\"error\">" + message("InvalidCredentials") + "</p>";
            }
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Sign in</h1>" + message
                    + "<form method=\"post\"><input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<button type=\"submit\">Sign in</button></form></body></html>");
        } else if ("POST".equals(method) && "token".equals(route)) {
            Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Grant grant;
            if ("authorization_code".equals(fields.get("grant_type"))) {
                grant = codes.remove(String.valueOf(fields.get("code")));
                if (grant != null && (!grant.clientId.equals(fields.get("client_id")) || !grant.redirectUri.equals(fields.get("redirect_uri"))
                        || fields.get("code_verifier") == null || !grant.codeChallenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(
                        sha256(fields.get("code_verifier"))))))
                    grant = null;
            } else if ("refresh_token".equals(fields.get("grant_type"))) {
                grant = refreshTokens.get(String.valueOf(fields.get("refresh_token")));
            } else {
                error(exchange, 400, "unsupported_grant_type", "Unsupported grant_type.");
                return;
            }
            if (grant == null) {
                JsonObject failure = new JsonObject();
                failure.addProperty("error", "invalid_grant");
                failure.addProperty("error_description", "The code or token is unknown, used or does not match.");
                json(exchange, 400, failure);
                return;
            }
            String accessToken = newToken();
            accessTokens.put(accessToken, grant.username);
            JsonObject tokens = new JsonObject();
            tokens.addProperty("access_token", accessToken);
            tokens.addProperty("token_type", "Bearer");
            tokens.addProperty("expires_in", 3600);
            if (grant.scope != null && grant.scope.contains("offline_access")) {
                String refreshToken = newToken();
                refreshTokens.put(refreshToken, grant);
                tokens.addProperty("refresh_token", refreshToken);
            }
            if (grant.scope != null)
                tokens.addProperty("scope", grant.scope);
            json(exchange, 200, tokens);
        } else if ("GET".equals(method) && "userinfo".equals(route)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String username = authorization != null && authorization.startsWith("Bearer ") ? accessTokens.get(authorization.substring(7)) : null;
            if (username == null) {
                error(exchange, 401, "invalid_token", message("InvalidToken"));
                return;
            }
            JsonObject info = new JsonObject();
            info.addProperty("sub", username);
            info.addProperty("preferred_username", username);
            info.addProperty("name", user(username).get("Name").getAsString());
            json(exchange, 200, info);
        } else {
            error(exchange, 404, "NotFound", "No " + method + " oidc/" + route + ".");
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new java.util.HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return fields;
        for (String field : encoded.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] sha256(String value) {
        try {
            return java.security.MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.US_ASCII));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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
            Device device = new Device(user, passcode, Base64.getEncoder().encodeToString(credential));
            devices.put(deviceKey, device);
            idpDevices.put(String.valueOf(exchange.getRequestHeaders().getFirst("idp-token")), device);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, credential.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(credential);
            }
        }
    }

    private String sessionUser(HttpExchange exchange) {
        return sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
    }

    /**
     * Checks a posted form against its definition in "forms" and keeps it in the user's store:
     * every field sent, repeated keys joined with ",", and the count of each repeated key.
     */
    private void submitForm(HttpExchange exchange, String formId) throws IOException {
        String user = sessionUser(exchange);
        JsonObject form = member(data, "forms", formId);
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        Map<String, Integer> counts = new java.util.HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (field.isEmpty())
                continue;
            String[] pair = field.split("=", 2);
            String key = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
            fields.merge(key, value, (a, b) -> a + "," + b);
            counts.merge(key, 1, Integer::sum);
        }
        if (user == null) {
            error(exchange, 401, "InvalidToken", message("InvalidToken"));
            return;
        }
        if (form == null) {
            error(exchange, 404, "NotFound", "No form " + formId + ".");
            return;
        }
        com.google.gson.JsonArray reasons = new com.google.gson.JsonArray();
        JsonObject required = form.getAsJsonObject("Required");
        if (required != null) {
            for (Map.Entry<String, JsonElement> entry : required.entrySet()) {
                if (fields.getOrDefault(entry.getKey(), "").trim().isEmpty()) {
                    JsonObject reason = new JsonObject();
                    reason.addProperty("Key", entry.getKey());
                    reason.addProperty("Value", entry.getValue().getAsString());
                    reasons.add(reason);
                }
            }
        }
        if (reasons.size() > 0) {
            JsonObject result = new JsonObject();
            result.addProperty("Status", "FormValidationFailed");
            result.addProperty("Message", message("FormValidationFailed"));
            result.add("Reasons", reasons);
            json(exchange, 400, result);
            return;
        }
        for (Map.Entry<String, Integer> count : counts.entrySet())
            fields.put(count.getKey() + "Count", String.valueOf(count.getValue()));
        if (form.has("Defaults")) {
            for (Map.Entry<String, JsonElement> entry : form.getAsJsonObject("Defaults").entrySet())
                fields.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
        }
        if (form.has("Store")) {
            fields.put("Id", newToken());
            fields.put("KeptOn", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US)));
            stores.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                    .computeIfAbsent(form.get("Store").getAsString(), s -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(0, fields);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Status", "Success");
        if (form.has("Message"))
            result.addProperty("Message", form.get("Message").getAsString());
        // A form that names files uploaded before gets the address they are kept at.
        for (String value : fields.values()) {
            for (String id : value.split(",")) {
                if (uploads.containsKey(id) && !result.has("LinkedResourceUri"))
                    result.addProperty("LinkedResourceUri", "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT + "uploads/" + id);
            }
        }
        json(exchange, 200, result);
    }

    /**
     * Keeps the bytes of an uploaded file (the first part of a multipart body, else the body); with
     * a form, in its store too.
     */
    private void upload(HttpExchange exchange, String base, JsonObject form) throws IOException {
        if (sessionUser(exchange) == null) {
            error(exchange, 401, "InvalidToken", message("InvalidToken"));
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String fileName = "";
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int headEnd = text.indexOf("\r\n\r\n");
            int end = text.indexOf("\r\n--" + boundary.group(1), headEnd);
            if (headEnd < 0 || end < 0) {
                error(exchange, 400, "InvalidFile", "The upload has no file part.");
                return;
            }
            Matcher partType = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(text.substring(0, headEnd));
            contentType = partType.find() ? partType.group(1).trim() : "application/octet-stream";
            Matcher partName = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, headEnd));
            fileName = partName.find() ? partName.group(1) : "";
            body = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
        }
        if (body.length == 0) {
            error(exchange, 400, "InvalidFile", "The uploaded file is empty.");
            return;
        }
        if (contentType.equals("null") || contentType.isEmpty() || contentType.equals("application/octet-stream"))
            contentType = typeOf(body);
        String id = newToken();
        uploads.put(id, new Upload(contentType, body, fileName));
        JsonObject result = new JsonObject();
        result.addProperty("Status", "Success");
        result.addProperty("LinkedResourceId", id);
        result.addProperty("Url", base + "uploads/" + id);
        if (form != null && form.has("Store")) {
            Map<String, String> file = Map.of("LinkedResourceId", id, "FileName", fileName, "ContentType", contentType);
            stores.computeIfAbsent(sessionUser(exchange), u -> new ConcurrentHashMap<>())
                    .computeIfAbsent(form.get("Store").getAsString(), s -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(0, file);
            result.addProperty("Message", form.get("Message").getAsString());
        }
        json(exchange, 200, result);
    }

    /** The type that a file's first bytes show (JPEG, PNG, PDF), else application/octet-stream. */
    private static String typeOf(byte[] bytes) {
        String head = new String(bytes, 0, Math.min(bytes.length, 4), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u00ff\u00d8\u00ff"))
            return "image/jpeg";
        if (head.equals("\u0089PNG"))
            return "image/png";
        return head.equals("%PDF") ? "application/pdf" : "application/octet-stream";
    }

    /** Puts one item per kept form at the top of each list that names a store. */
    private JsonObject fillStores(JsonObject screen, String user) {
        if (!screen.has("Lists"))
            return screen;
        for (JsonElement list : screen.getAsJsonArray("Lists")) {
            JsonObject named = list.getAsJsonObject();
            JsonElement store = named.remove("Store");
            JsonElement template = named.remove("StoreItem");
            if (store == null || template == null || user == null || !stores.containsKey(user))
                continue;
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (Map<String, String> kept : kept(user, store.getAsString()))
                items.add(fill(template, kept));
            if (named.has("ListItems"))
                items.addAll(named.getAsJsonArray("ListItems"));
            named.add("ListItems", items);
        }
        return screen;
    }

    /** The template with "{Field}" replaced by the field's value, fields not given left out. */
    private JsonElement fill(JsonElement template, Map<String, String> fields) {
        String text = gson.toJson(template);
        for (Map.Entry<String, String> field : fields.entrySet())
            text = text.replace("{" + field.getKey() + "}", gson.toJson(field.getValue()).replaceAll("^\"|\"$", ""));
        return JsonParser.parseString(text.replaceAll("\\{[A-Za-z]+\\}", ""));
    }

    /** The forms (or files) kept in the user's store, newest first. */
    java.util.List<Map<String, String>> kept(String user, String store) {
        Map<String, java.util.List<Map<String, String>>> ofUser = user == null ? null : stores.get(user);
        return ofUser == null ? java.util.List.of() : ofUser.getOrDefault(store, java.util.List.of());
    }

    /**
     * A form the user's store keeps, by its Id, as the form's "ItemScreen": its "{Field}"s filled
     * with what was sent; a list naming "Files" gets its "FileItem" once per file of that field.
     */
    private void keptForm(HttpExchange exchange, String formId, String id, String base) throws IOException {
        JsonObject form = member(data, "forms", formId);
        Map<String, String> found = null;
        if (form != null && form.has("Store") && form.has("ItemScreen")) {
            for (Map<String, String> kept : kept(sessionUser(exchange), form.get("Store").getAsString())) {
                if (id.equals(kept.get("Id")))
                    found = kept;
            }
        }
        if (sessionUser(exchange) == null) {
            error(exchange, 401, "InvalidToken", message("InvalidToken"));
            return;
        }
        if (found == null) {
            error(exchange, 404, "ScreenNotFound", "No " + formId + " " + id + ".");
            return;
        }
        JsonObject screen = form.getAsJsonObject("ItemScreen").deepCopy();
        com.google.gson.JsonArray lists = new com.google.gson.JsonArray();
        for (JsonElement element : screen.getAsJsonArray("Lists")) {
            JsonObject list = element.getAsJsonObject();
            JsonElement files = list.remove("Files");
            JsonElement template = list.remove("FileItem");
            if (files != null) {
                com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                for (String file : found.getOrDefault(files.getAsString(), "").split(",")) {
                    Upload upload = uploads.get(file);
                    if (upload != null)
                        items.add(fill(template, Map.of("LinkedResourceId", file, "FileName", upload.fileName, "ContentType", upload.contentType)));
                }
                list.add("ListItems", items);
            }
            if (list.has("ListItems") && list.getAsJsonArray("ListItems").size() > 0)
                lists.add(list);
        }
        screen.add("Lists", lists);
        json(exchange, 200, resolve(fill(screen, found), base));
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

    /** True for an address with a scheme (http:, tel:, mailto:...), false for a path on this server. */
    static boolean hasScheme(String value) {
        return value.matches("[A-Za-z][A-Za-z0-9+.-]*:.*");
    }

    /**
     * Turns the paths in Uri / *Url values into full addresses on this server, and in the first
     * line's Value of an item whose Content ends in Url (InvestmentsDashboardUrl), its address.
     */
    private static JsonElement resolve(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonElement content = element.getAsJsonObject().get("Content");
            if (content != null && content.isJsonPrimitive() && content.getAsString().endsWith("Url")
                    && element.getAsJsonObject().has("Lines")) {
                JsonObject line = element.getAsJsonObject().getAsJsonArray("Lines").get(0).getAsJsonObject();
                if (line.has("Value") && !hasScheme(line.get("Value").getAsString()))
                    line.addProperty("Value", base + line.get("Value").getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                String key = entry.getKey();
                if ((key.endsWith("Uri") || key.endsWith("Url")) && value.isJsonPrimitive()
                        && !hasScheme(value.getAsString())) {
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
