package app.tango.security;

/**
 * The settings part of a TokenRequest.
 */
public interface RequestSettings {
    int getValue();

    boolean isEnabled();
}
