package app.tango.security;

/**
 * The value a token is made from (TokenFactory.getToken).
 */
public final class TokenSeed {
    public final String value;

    public TokenSeed(String value) {
        this.value = value;
    }
}
