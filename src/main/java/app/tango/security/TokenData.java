package app.tango.security;

/**
 * The two token values of a TokenRequest.
 */
public interface TokenData {
    String getFirst();

    String getSecond();
}
