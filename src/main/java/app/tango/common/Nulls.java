package app.tango.common;

/**
 * Null handling for values read from Android APIs that may return null.
 */
public final class Nulls {
    private Nulls() {
    }

    /** The value, or the fallback when the value is null. */
    public static <T> T orDefault(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
