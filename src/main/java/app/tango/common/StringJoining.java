package app.tango.common;

/**
 * Joins strings with a separator between each two.
 */
public final class StringJoining {
    private StringJoining() {
    }

    public static String join(CharSequence separator, Iterable<? extends CharSequence> parts) {
        return String.join(separator, parts);
    }
}
