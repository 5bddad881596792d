/*
 * STAND-IN for the benefits server (the consumer service the app calls through
 * com.belsavik.mobilebenefits.webservice.ServiceClient). A small HTTP server on 127.0.0.1 that
 * answers from its own data file (stubs/benefitsserver/data.json: users, product instances with
 * their startup bundles, screens, pages). The app finds it only through its settings: the
 * ConsumerServiceUri string in src/main/res/values/settings.xml, whose port this server takes.
 *
 * Routes, under /consumer/:
 *   GET startup/{key}   the startup bundle of the product instance {key}
 *   GET screens/{id}    a server-driven screen (Screen JSON)
 *   GET pages/{name}    a plain HTML page (portal links of the startup bundle)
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
import java.util.Map;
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
                    json(exchange, 200, resolve(instance.get("StartupBundle").deepCopy(), base));
                }
            } else if ("GET".equals(method) && parts.length == 2 && "screens".equals(parts[0])) {
                JsonObject screen = member(data, "screens", parts[1]);
                if (screen == null) {
                    error(exchange, 404, "ScreenNotFound", "No screen " + parts[1] + ".");
                } else {
                    json(exchange, 200, resolve(screen.deepCopy(), base));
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
                if ((key.equals("Uri") || key.endsWith("Url")) && value.isJsonPrimitive()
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
