package app.tango.security;

/**
 * Where ProtectionFactory reads named settings from.
 */
public interface ValueSource {
    String getValue(String name);
}
