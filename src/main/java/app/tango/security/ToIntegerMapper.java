package app.tango.security;

/**
 * Adapts ValueConversions.toInteger to the access$100 interface; a non-String input throws
 * ClassCastException.
 */
final class ToIntegerMapper implements com.welrorel.protection.functional.access$100 {
    public static final ToIntegerMapper INSTANCE = new ToIntegerMapper();

    public ToIntegerMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ValueConversions.toInteger((String) o);
    }
}
