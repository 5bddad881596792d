package app.tango.security;

/**
 * Adapts ValueConversions.toLong to the access$100 interface; a non-String input throws
 * ClassCastException.
 */
final class ToLongMapper implements com.welrorel.protection.functional.access$100 {
    public static final ToLongMapper INSTANCE = new ToLongMapper();

    public ToLongMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ValueConversions.toLong((String) o);
    }
}
