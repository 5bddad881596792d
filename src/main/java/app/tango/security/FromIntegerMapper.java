/*
 * Adapts ValueConversions.fromInteger to the access$100 interface; a non-Integer input throws
 * ClassCastException.
 */
package app.tango.security;

final class FromIntegerMapper implements com.welrorel.protection.functional.access$100 {
    public static final FromIntegerMapper INSTANCE = new FromIntegerMapper();

    public FromIntegerMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ValueConversions.fromInteger((Integer) o);
    }
}
