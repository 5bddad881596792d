package app.tango.security;

/**
 * Marker for the parameters handed to the SDK's payload ciphers (CipherKey is one).
 */
public interface CipherParams {
}
