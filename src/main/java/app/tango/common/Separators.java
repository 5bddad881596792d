package app.tango.common;

/**
 * Separators used when the SDK joins values into one string.
 */
public final class Separators {
    public static final String DEFAULT = ",";

    private Separators() {
    }
}
