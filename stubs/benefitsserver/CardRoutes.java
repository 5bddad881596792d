/*
 * STAND-IN for the benefits server's debit card calls: adding the debit card to a phone wallet
 * (DalviRix: app.dalvirix.DalviRixRepository through service.CardProvisioningService) and the debit
 * card screens (DebitCardsActivity, DebitCardDetailsActivity, DebitCardLostStolenActivity). Part of
 * BenefitsServer (hooked into its handle), answering from its own data file
 * stubs/benefitsserver/cards.json: each user's debit cards (by Username) and the security questions
 * screen. Card state (activated, verified, the tokens given) lives in memory.
 *
 * Routes, under /consumer/, for the user of the session-id (401 without one):
 *   POST dalvirix/authentication      JSON about the wallet and device: the user's wallet card as
 *                                     {StatusCode, Message, CardId, CardLastFour,
 *                                     ActivationRequired, AuthToken}; StatusCode 100 with a fresh
 *                                     AuthToken, or 109 (no token) while the card asks for security
 *                                     questions the user has not answered; 404 NoDebitCard
 *   GET  dalvirix/screens/{id}        a screen of the data file (SecurityQuestions)
 *   POST dalvirix/securityquestions   form Answer: the right answer of the card marks the user
 *                                     verified ({Status: Success, Message}), a wrong one 400
 *   POST dalvirix/cards/{id}/activation  activates the user's card {id}: {CardId, IsActivated,
 *                                     Message}; a card reported lost or stolen 409
 *   POST dalvirix/carddata            dalvirix-auth-token (from the authentication) and {Nonce}:
 *                                     the card's data for the SDK, {EncryptedPayload, CardLastFour,
 *                                     CardholderName}; 401 for an unknown token, 400 without a
 *                                     nonce, 409 CardNotActive. The payload is the card's data and
 *                                     the nonce, Base64-encoded: this stand-in has no issuer keys,
 *                                     so it does not encrypt.
 *   GET  dalvirix/debitcards          the screen listing the user's debit cards
 *   GET  dalvirix/debitcards/{id}     the details screen of card {id}
 *   GET  dalvirix/debitcards/{id}/loststolen  the lost/stolen screen of card {id}, with a Submit
 *                                     action while the card is not reported yet
 *   POST dalvirix/debitcards/{id}/loststolen  reports card {id} lost or stolen (it can no longer be
 *                                     activated or go to a wallet): {Status, Message}; the app then
 *                                     goes back to the card's details screen, which it reloads
 */
package benefitsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CardRoutes {
    static final Path DATA = Paths.get("stubs", "benefitsserver", "cards.json");
    private static final Map<BenefitsServer, CardRoutes> ROUTES = Collections.synchronizedMap(new IdentityHashMap<>());

    private final JsonObject data;
    /** Username -> that user's cards (a copy of the data file's, changed by the calls). */
    private final Map<String, JsonArray> cards = new ConcurrentHashMap<>();
    /** Auth token -> "user/cardId"; users who answered their security questions. */
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private CardRoutes(JsonObject data) {
        this.data = data;
    }

    static boolean handles(String[] parts) {
        return parts.length >= 2 && "dalvirix".equals(parts[0]);
    }

    /** The routes of this server, with the data file read on first use. */
    static CardRoutes of(BenefitsServer server) {
        return ROUTES.computeIfAbsent(server, s -> {
            try {
                return new CardRoutes(JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    void handle(HttpExchange exchange, String method, String[] parts, String base, String user) throws IOException {
        String route = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length));
        if (user == null) {
            error(exchange, 401, "InvalidToken", "The session is not valid.");
            return;
        }
        JsonArray userCards = cards.computeIfAbsent(user, u -> {
            JsonObject found = data.getAsJsonObject("users").getAsJsonObject(u);
            return found == null ? new JsonArray() : found.getAsJsonArray("DebitCards").deepCopy();
        });
        if ("POST".equals(method) && "authentication".equals(route)) {
            authenticate(exchange, user, userCards);
        } else if ("GET".equals(method) && parts.length == 3 && "screens".equals(parts[1])
                && data.getAsJsonObject("screens").has(parts[2])) {
            json(exchange, 200, resolve(data.getAsJsonObject("screens").get(parts[2]).deepCopy(), base));
        } else if ("POST".equals(method) && "securityquestions".equals(route)) {
            JsonObject card = walletCard(userCards);
            String answer = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("Answer");
            if (card == null || !card.has("SecurityAnswer") || !card.get("SecurityAnswer").getAsString().equalsIgnoreCase(String.valueOf(answer).trim())) {
                error(exchange, 400, "FormValidationFailed", "The answer does not match our records.");
            } else {
                verified.add(user);
                JsonObject result = new JsonObject();
                result.addProperty("Status", "Success");
                result.addProperty("Message", "Thank you, you are verified.");
                json(exchange, 200, result);
            }
        } else if ("POST".equals(method) && parts.length == 4 && "cards".equals(parts[1]) && "activation".equals(parts[3])) {
            JsonObject card = card(userCards, parts[2]);
            if (card == null) {
                error(exchange, 404, "NotFound", "No card " + parts[2] + ".");
            } else if ("LostStolen".equals(card.get("Status").getAsString())) {
                error(exchange, 409, "CardLostStolen", "This card was reported lost or stolen.");
            } else {
                card.addProperty("Status", "Active");
                JsonObject result = new JsonObject();
                result.addProperty("CardId", card.get("CardId").getAsInt());
                result.addProperty("IsActivated", true);
                result.addProperty("Message", "Your card ending in " + card.get("LastFour").getAsString() + " is active.");
                json(exchange, 200, result);
            }
        } else if ("POST".equals(method) && "carddata".equals(route)) {
            cardData(exchange, user, userCards);
        } else if ("GET".equals(method) && "debitcards".equals(route)) {
            json(exchange, 200, resolve(cardList(userCards), base));
        } else if ("GET".equals(method) && parts.length >= 3 && "debitcards".equals(parts[1]) && card(userCards, parts[2]) != null) {
            JsonObject card = card(userCards, parts[2]);
            if (parts.length == 3) {
                json(exchange, 200, resolve(cardDetails(card), base));
            } else if (parts.length == 4 && "loststolen".equals(parts[3])) {
                json(exchange, 200, resolve(lostStolen(card), base));
            } else {
                error(exchange, 404, "NotFound", "No " + method + " " + exchange.getRequestURI().getPath() + ".");
            }
        } else if ("POST".equals(method) && parts.length == 4 && "debitcards".equals(parts[1]) && "loststolen".equals(parts[3])
                && card(userCards, parts[2]) != null) {
            JsonObject card = card(userCards, parts[2]);
            card.addProperty("Status", "LostStolen");
            JsonObject result = new JsonObject();
            result.addProperty("Status", "Success");
            result.addProperty("Message", "Your card ending in " + card.get("LastFour").getAsString() + " was reported lost or stolen.");
            json(exchange, 200, result);
        } else {
            error(exchange, 404, "NotFound", "No " + method + " " + exchange.getRequestURI().getPath() + ".");
        }
    }

    private void authenticate(HttpExchange exchange, String user, JsonArray userCards) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject card = walletCard(userCards);
        if (card == null) {
            error(exchange, 404, "NoDebitCard", "You have no debit card that can be added to a wallet.");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("CardId", card.get("CardId").getAsInt());
        result.addProperty("CardLastFour", card.get("LastFour").getAsString());
        result.addProperty("ActivationRequired", !"Active".equals(card.get("Status").getAsString()));
        if (card.has("SecurityAnswer") && !verified.contains(user)) {
            result.addProperty("StatusCode", 109);
            result.addProperty("Message", "Answer your security question to add your card to " + walletName(request) + ".");
        } else {
            String token = newToken();
            authTokens.put(token, user + "/" + card.get("CardId").getAsInt());
            result.addProperty("StatusCode", 100);
            result.addProperty("Message", "Authenticated");
            result.addProperty("AuthToken", token);
        }
        json(exchange, 200, result);
    }

    private void cardData(HttpExchange exchange, String user, JsonArray userCards) throws IOException {
        String owner = authTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("dalvirix-auth-token")));
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String nonce = body.isJsonObject() && body.getAsJsonObject().has("Nonce") ? body.getAsJsonObject().get("Nonce").getAsString() : "";
        if (owner == null || !owner.startsWith(user + "/")) {
            error(exchange, 401, "InvalidToken", "Authenticate again to add your card.");
        } else if (nonce.isEmpty()) {
            error(exchange, 400, "InvalidNonce", "The request has no nonce.");
        } else {
            JsonObject card = card(userCards, owner.substring(user.length() + 1));
            if (card == null || !"Active".equals(card.get("Status").getAsString())) {
                error(exchange, 409, "CardNotActive", "Activate your card before adding it to a wallet.");
                return;
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("cardId", card.get("CardId").getAsInt());
            payload.addProperty("lastFour", card.get("LastFour").getAsString());
            payload.addProperty("expiry", card.get("Expires").getAsString());
            payload.addProperty("nonce", nonce);
            JsonObject result = new JsonObject();
            result.addProperty("EncryptedPayload", Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)));
            result.addProperty("CardLastFour", card.get("LastFour").getAsString());
            result.addProperty("CardholderName", card.get("Holder").getAsString());
            json(exchange, 200, result);
        }
    }

    private static String walletName(JsonObject request) {
        return request.has("WalletCode") && request.get("WalletCode").getAsString().startsWith("SamsungPay") ? "Samsung Wallet" : "your wallet";
    }

    /** The user's card that may go to a wallet. */
    private static JsonObject walletCard(JsonArray userCards) {
        for (JsonElement element : userCards) {
            JsonObject card = element.getAsJsonObject();
            if (card.has("Wallet") && card.get("Wallet").getAsBoolean() && !"LostStolen".equals(card.get("Status").getAsString()))
                return card;
        }
        return null;
    }

    private static JsonObject card(JsonArray userCards, String cardId) {
        for (JsonElement element : userCards) {
            if (element.getAsJsonObject().get("CardId").getAsString().equals(cardId))
                return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject screen(String content, String title, String uri) {
        JsonObject screen = new JsonObject();
        screen.addProperty("Style", "List");
        screen.addProperty("Content", content);
        screen.addProperty("Title", title);
        screen.addProperty("Uri", uri);
        screen.addProperty("DisplayBanner", "false");
        screen.add("Lists", new JsonArray());
        return screen;
    }

    private static JsonObject list(JsonObject screen, String content, String title) {
        JsonObject list = new JsonObject();
        list.addProperty("Style", "Normal");
        list.addProperty("Content", content);
        list.addProperty("Title", title);
        list.add("ListItems", new JsonArray());
        screen.getAsJsonArray("Lists").add(list);
        return list;
    }

    private static JsonObject item(JsonObject list, String content, String uri, String screenTitle, String... lines) {
        JsonObject item = new JsonObject();
        item.addProperty("Style", "Normal");
        item.addProperty("Content", content);
        if (uri != null) {
            item.addProperty("OnClick", "ContainsMediaType");
            item.addProperty("Uri", uri);
            item.addProperty("ScreenTitle", screenTitle);
        }
        JsonArray lineArray = new JsonArray();
        for (int i = 0; i + 1 < lines.length; i += 2) {
            JsonObject line = new JsonObject();
            line.addProperty("Name", lines[i]);
            if (lines[i + 1] != null)
                line.addProperty("Value", lines[i + 1]);
            lineArray.add(line);
        }
        item.add("Lines", lineArray);
        list.getAsJsonArray("ListItems").add(item);
        return item;
    }

    private static String cardName(JsonObject card) {
        return card.get("Network").getAsString() + " debit card ending in " + card.get("LastFour").getAsString();
    }

    private static String status(JsonObject card) {
        switch (card.get("Status").getAsString()) {
            case "Active":
                return "Active";
            case "LostStolen":
                return "Reported lost or stolen";
            default:
                return "Not activated";
        }
    }

    private static JsonObject cardList(JsonArray userCards) {
        JsonObject screen = screen("DebitCards", "Debit cards", "dalvirix/debitcards");
        JsonObject list = list(screen, "DebitCardList", "Your debit cards");
        for (JsonElement element : userCards) {
            JsonObject card = element.getAsJsonObject();
            item(list, "DebitCardDetails", "dalvirix/debitcards/" + card.get("CardId").getAsString(), "Debit card",
                    cardName(card), status(card), card.get("Holder").getAsString(), null);
        }
        return screen;
    }

    private static JsonObject cardDetails(JsonObject card) {
        String id = card.get("CardId").getAsString();
        JsonObject screen = screen("DebitCardDetails", "Debit card", "dalvirix/debitcards/" + id);
        JsonObject details = list(screen, "DebitCardDetails", cardName(card));
        item(details, "DebitCardDetail", null, null, "Cardholder", card.get("Holder").getAsString());
        item(details, "DebitCardDetail", null, null, "Card number", "•••• " + card.get("LastFour").getAsString());
        item(details, "DebitCardDetail", null, null, "Expires", card.get("Expires").getAsString());
        item(details, "DebitCardDetail", null, null, "Status", status(card));
        JsonObject actions = list(screen, "DebitCardActions", "I want to");
        item(actions, "DebitCardLostStolen", "dalvirix/debitcards/" + id + "/loststolen", "Lost or stolen card",
                "Report this card lost or stolen", null);
        return screen;
    }

    private JsonObject lostStolen(JsonObject card) {
        String id = card.get("CardId").getAsString();
        JsonObject screen = screen("DebitCardLostStolen", "Lost or stolen card", "dalvirix/debitcards/" + id + "/loststolen");
        JsonObject list = list(screen, "DebitCardLostStolen", cardName(card));
        item(list, "DebitCardLostStolenInfo", null, null, "Status", status(card));
        JsonObject call = item(list, "DebitCardLostStolenCall", null, null, "Call us to report this card lost or stolen",
                data.get("LostStolenPhone").getAsString());
        call.addProperty("OnClick", "Tel");
        call.addProperty("Phone", data.get("LostStolenPhone").getAsString());
        call.addProperty("Uri", "tel:" + data.get("LostStolenPhone").getAsString());
        if (!"LostStolen".equals(card.get("Status").getAsString())) {
            JsonObject report = new JsonObject();
            report.addProperty("Name", "Report lost or stolen");
            report.addProperty("Behavior", "Submit");
            report.addProperty("Uri", "dalvirix/debitcards/" + id + "/loststolen");
            report.addProperty("SubmitFailureMessage", "The card could not be reported.");
            JsonArray actions = new JsonArray();
            actions.add(report);
            screen.add("Actions", actions);
        }
        return screen;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new java.util.HashMap<>();
        for (String field : encoded.split("&")) {
            if (field.isEmpty())
                continue;
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private String newToken() {
        byte[] token = new byte[24];
        random.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    /** Turns the paths in Uri values (no scheme) into full addresses on this server. */
    private static JsonElement resolve(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (entry.getKey().endsWith("Uri") && value.isJsonPrimitive() && !BenefitsServer.hasScheme(value.getAsString()))
                    entry.setValue(new com.google.gson.JsonPrimitive(base + value.getAsString()));
                else
                    resolve(value, base);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                resolve(item, base);
        }
        return element;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange exchange, int status, String resultStatus, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("Status", resultStatus);
        result.addProperty("Message", message);
        json(exchange, status, result);
    }
}
