/*
 * STAND-IN, part of the benefits server stand-in (BenefitsServer.java): the consumer service's RSA
 * transaction monitoring (a change to a monitored form raises a challenge; the CyroDex options
 * screen lists how the one-time passcode can be sent; the passcode is sent, resent and checked)
 * and the user's agreement records. Data: stubs/benefitsserver/challenges.json (which users are
 * set up for RSA one-time passcodes, with their destinations and the code their token gives; the
 * screens, among them the bank accounts; the monitored forms; the users' bank accounts; the
 * agreements). BenefitsServer.handle hands over every call that none of its own routes answers,
 * with the user of the call's session-id (during a login challenge, before a session, the user
 * whom the login's credentials name).
 *
 * Routes, under /consumer/, for the user of the session-id (401 InvalidToken without one):
 *   GET  challenge/screens/{id}   a screen of the data file; the passcode screen (rsa-otp) starts a
 *                                 challenge transaction: its Uri and links carry RsaTransactionId
 *                                 (and the ChallengeType asked for); "{Phone}"/"{Email}" and
 *                                 "{Destination}" are the user's, "{Field}" the value of a field of
 *                                 the user's completed monitored forms (first from "bankAccounts")
 *   POST challenge/forms/{id}     a monitored form: for a user set up for RSA, without a passcode
 *                                 it answers 403 TransactionMonitoringChallenge with a Link to the
 *                                 options screen; with RsaOneTimePasscodeChallengePasscodeInput
 *                                 and the RsaTransactionId of a sent code: the right code completes
 *                                 the form (200 Success and the form's Message), a wrong one
 *                                 answers 403 RsaOneTimePasscodeChallengeFailed. A user not set up
 *                                 gets the form completed at once. Required fields as in data.json.
 *                                 A form with "PassesLogin" (the login challenge's) lets the
 *                                 user's next login through (BenefitsServer's login routes).
 *   POST challenge/otp/send       RsaTransactionId: sends the passcode (200, no message)
 *   POST challenge/otp/resend     RsaTransactionId: sends it again (200 with the resend message)
 *   GET  agreements               the user's agreements (a screen listing them): the records of the
 *                                 data file and those the user accepted since (BenefitsServer's
 *                                 "agreements" store: Title, Text, the day KeptOn, by Id)
 *   GET  agreements/{id}          one agreement record (a screen, Content ViewAgreementDTO)
 * Refusals of a POST are 403, not 401: a client posting in streaming mode can't read a 401.
 * Transactions, passed login challenges and completed forms live in memory, per server.
 */
package benefitsserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChallengeRoutes {
    public static final Path DATA = BenefitsServer.DEFAULT_DATA.resolveSibling("challenges.json");

    private static volatile JsonObject data;
    private final BenefitsServer server;
    /** RSA transaction id -> its challenge. */
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    /** Users who passed their login challenge; the next login takes the user out. */
    final java.util.Set<String> passedLogins = ConcurrentHashMap.newKeySet();
    /** User -> the fields of the user's completed monitored forms. */
    private final Map<String, Map<String, String>> completed = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private static final class Transaction {
        final String user;
        final String challengeType;
        volatile boolean sent;

        Transaction(String user, String challengeType) {
            this.user = user;
            this.challengeType = challengeType;
        }
    }

    ChallengeRoutes(BenefitsServer server) {
        this.server = server;
    }

    private static JsonObject data() {
        if (data == null) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** Answers the call when it is one of these routes; false leaves it to the caller. */
    public boolean handle(HttpExchange exchange, String method, String[] parts, String base, String user) throws IOException {
        boolean challenge = parts.length >= 2 && "challenge".equals(parts[0]);
        boolean agreements = parts.length >= 1 && "agreements".equals(parts[0]) && "GET".equals(method);
        if (!challenge && !agreements)
            return false;
        if (user == null) {
            error(exchange, 401, "InvalidToken", "Your login has expired. Please log in again.");
            return true;
        }
        Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
        if (agreements) {
            agreements(exchange, parts, base, user);
        } else if ("GET".equals(method) && parts.length == 3 && "screens".equals(parts[1]) && member("screens", parts[2]) != null) {
            json(exchange, 200, resolve(screen(parts[2], query, user), base));
        } else if ("POST".equals(method) && parts.length == 3 && "otp".equals(parts[1])
                && ("send".equals(parts[2]) || "resend".equals(parts[2]))) {
            Transaction transaction = transactions.get(String.valueOf(query.get("RsaTransactionId")));
            if (transaction == null || !transaction.user.equals(user)) {
                error(exchange, 404, "RsaTransactionNotFound", "This verification has ended. Please start again.");
            } else {
                transaction.sent = true;
                JsonObject result = new JsonObject();
                result.addProperty("Status", "Success");
                if ("resend".equals(parts[2]))
                    result.addProperty("Message", data().getAsJsonObject("messages").get("CodeResent").getAsString());
                json(exchange, 200, result);
            }
        } else if ("POST".equals(method) && parts.length == 3 && "forms".equals(parts[1]) && member("forms", parts[2]) != null) {
            monitoredForm(exchange, parts[2], base, user);
        } else {
            error(exchange, 404, "NotFound", "No " + method + " " + exchange.getRequestURI().getPath() + ".");
        }
        return true;
    }

    private Map<String, String> completed(String user) {
        return completed.computeIfAbsent(user, u -> {
            Map<String, String> fields = new ConcurrentHashMap<>();
            JsonObject account = member("bankAccounts", u);
            if (account != null) {
                for (Map.Entry<String, JsonElement> field : account.entrySet())
                    fields.put(field.getKey(), field.getValue().getAsString());
            }
            return fields;
        });
    }

    private static JsonObject enrollment(String user) {
        return member("rsaUsers", user);
    }

    /** The screen, with the user's destinations; the passcode screen opens a transaction. */
    JsonObject screen(String id, Map<String, String> query, String user) {
        String text = member("screens", id).toString();
        JsonObject enrollment = enrollment(user);
        String type = query.getOrDefault("ChallengeType", "SMS");
        if (enrollment != null) {
            text = text.replace("{Phone}", enrollment.get("Phone").getAsString())
                    .replace("{Email}", enrollment.get("Email").getAsString())
                    .replace("{Destination}", enrollment.get("SMS".equals(type) ? "Phone" : "Email").getAsString());
        }
        for (Map.Entry<String, String> field : completed(user).entrySet())
            text = text.replace("{" + field.getKey() + "}", gson.toJson(field.getValue()).replaceAll("^\"|\"$", ""));
        if (text.contains("{RsaTransactionId}")) {
            String id1 = newId();
            transactions.put(id1, new Transaction(user, type));
            text = text.replace("{RsaTransactionId}", id1).replace("{ChallengeType}", type);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void monitoredForm(HttpExchange exchange, String formId, String base, String user) throws IOException {
        JsonObject definition = member("forms", formId);
        Map<String, String> sent = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject messages = data().getAsJsonObject("messages");
        if (enrollment(user) != null) {
            String code = sent.get("RsaOneTimePasscodeChallengePasscodeInput");
            Transaction transaction = transactions.get(String.valueOf(sent.get("RsaOneTimePasscodeChallengeRsaTransactionId")));
            if (code == null) {
                JsonObject result = new JsonObject();
                result.addProperty("Status", "TransactionMonitoringChallenge");
                result.addProperty("Message", messages.get("TransactionMonitoringChallenge").getAsString());
                result.add("Link", definition.get("Challenge").deepCopy());
                json(exchange, 403, resolve(result, base));
                return;
            }
            if (transaction == null || !transaction.sent || !transaction.user.equals(user)) {
                error(exchange, 403, "RsaTransactionNotFound", messages.get("RsaTransactionNotFound").getAsString());
                return;
            }
            if (!code.equals(enrollment(user).get("OneTimePasscode").getAsString())) {
                error(exchange, 403, "RsaOneTimePasscodeChallengeFailed", messages.get("RsaOneTimePasscodeChallengeFailed").getAsString());
                return;
            }
            transactions.remove(sent.get("RsaOneTimePasscodeChallengeRsaTransactionId"));
            if (definition.has("PassesLogin"))
                passedLogins.add(user);
        }
        if (definition.has("Required")) {
            for (Map.Entry<String, JsonElement> required : definition.getAsJsonObject("Required").entrySet()) {
                String value = sent.get(required.getKey());
                if (value == null || value.trim().isEmpty()) {
                    error(exchange, 400, "FormValidationFailed", required.getValue().getAsString());
                    return;
                }
            }
        }
        completed(user).putAll(sent);
        JsonObject result = new JsonObject();
        result.addProperty("Status", "Success");
        result.addProperty("Message", definition.get("Message").getAsString());
        json(exchange, 200, result);
    }

    /** The user's agreement records by id: those of the data file, then those the user accepted. */
    private JsonObject records(String user) {
        JsonObject records = member("agreements", user) == null ? new JsonObject() : member("agreements", user).deepCopy();
        for (Map<String, String> accepted : server.kept(user, "agreements")) {
            JsonObject record = new JsonObject();
            record.addProperty("Title", accepted.get("Title"));
            record.addProperty("AcceptedOn", "Accepted on " + accepted.get("KeptOn"));
            JsonObject paragraph = new JsonObject();
            paragraph.addProperty("Name", accepted.get("Text"));
            com.google.gson.JsonArray paragraphs = new com.google.gson.JsonArray();
            paragraphs.add(paragraph);
            record.add("Paragraphs", paragraphs);
            records.add(accepted.get("Id"), record);
        }
        return records;
    }

    private void agreements(HttpExchange exchange, String[] parts, String base, String user) throws IOException {
        JsonObject ofUser = records(user);
        if (parts.length == 1) {
            JsonObject list = data().getAsJsonObject("agreementList").deepCopy();
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (Map.Entry<String, JsonElement> agreement : ofUser.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("Style", "Normal");
                item.addProperty("Content", "ViewAgreementDTO");
                item.addProperty("OnClick", "ContainsMediaType");
                item.addProperty("Uri", "agreements/" + agreement.getKey());
                item.addProperty("ScreenTitle", agreement.getValue().getAsJsonObject().get("Title").getAsString());
                JsonObject line = new JsonObject();
                line.addProperty("Name", agreement.getValue().getAsJsonObject().get("Title").getAsString());
                com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
                lines.add(line);
                item.add("Lines", lines);
                items.add(item);
            }
            list.getAsJsonArray("Lists").get(0).getAsJsonObject().add("ListItems", items);
            json(exchange, 200, resolve(list, base));
        } else if (parts.length == 2 && ofUser.has(parts[1])) {
            JsonObject agreement = ofUser.getAsJsonObject(parts[1]);
            JsonObject screen = new JsonObject();
            screen.addProperty("Style", "Document");
            screen.addProperty("Content", "ViewAgreementDTO");
            screen.addProperty("Title", agreement.get("Title").getAsString());
            screen.addProperty("Heading", agreement.get("Title").getAsString());
            screen.addProperty("Uri", "agreements/" + parts[1]);
            screen.addProperty("DisplayBanner", "false");
            JsonObject list = new JsonObject();
            list.addProperty("Style", "Normal");
            list.addProperty("Content", "AgreementText");
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            JsonObject accepted = new JsonObject();
            accepted.addProperty("Style", "Normal");
            accepted.addProperty("Content", "AgreementAccepted");
            JsonObject line = new JsonObject();
            line.addProperty("Name", agreement.get("AcceptedOn").getAsString());
            com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
            lines.add(line);
            accepted.add("Lines", lines);
            items.add(accepted);
            JsonObject text = new JsonObject();
            text.addProperty("Style", "Normal");
            text.addProperty("Content", "AgreementParagraph");
            text.add("Lines", agreement.get("Paragraphs").deepCopy());
            items.add(text);
            list.add("ListItems", items);
            com.google.gson.JsonArray lists = new com.google.gson.JsonArray();
            lists.add(list);
            screen.add("Lists", lists);
            screen.add("Actions", new com.google.gson.JsonArray());
            json(exchange, 200, resolve(screen, base));
        } else {
            error(exchange, 404, "ScreenNotFound", "No agreement " + (parts.length > 1 ? parts[1] : "") + ".");
        }
    }

    private static JsonObject member(String group, String key) {
        JsonObject members = data().getAsJsonObject(group);
        if (members == null || !members.has(key) || !members.get(key).isJsonObject())
            return null;
        return members.getAsJsonObject(key);
    }

    private static String newId() {
        byte[] id = new byte[12];
        random.nextBytes(id);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(id);
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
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

    /** Paths in Uri values (no scheme) become addresses on this server. */
    private static JsonElement resolve(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (entry.getKey().endsWith("Uri") && value.isJsonPrimitive() && !value.getAsString().contains("://"))
                    entry.setValue(new JsonPrimitive(base + value.getAsString()));
                else
                    resolve(value, base);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                resolve(item, base);
        }
        return element;
    }

    private static void error(HttpExchange exchange, int status, String resultStatus, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("Status", resultStatus);
        result.addProperty("Message", message);
        json(exchange, status, result);
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
