package app.tango.security;

/**
 * What TokenRequestMapper turns into a request body: the settings and the token data.
 */
public interface TokenRequest {
    RequestSettings getSettings();

    TokenData getToken();
}
