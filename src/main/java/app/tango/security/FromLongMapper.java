/*
 * Adapts ValueConversions.fromLong to the access$100 interface; a non-Long input throws
 * ClassCastException.
 */
package app.tango.security;

final class FromLongMapper implements com.welrorel.protection.functional.access$100 {
    public static final FromLongMapper INSTANCE = new FromLongMapper();

    public FromLongMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ValueConversions.fromLong((Long) o);
    }
}
