package app.tango.security;

/**
 * A request body as text (TokenRequestMapper writes it as a JSON object).
 */
public final class RequestPayload {
    public final String body;

    public RequestPayload(String body) {
        this.body = body;
    }
}
