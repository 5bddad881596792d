/*
 * Adapts ContextConversions.fromString to the access$100 interface; a non-String input throws
 * ClassCastException.
 */
package app.tango.security;

final class FromStringMapper implements com.welrorel.protection.functional.access$100 {

    public static final FromStringMapper INSTANCE = new FromStringMapper();

    public FromStringMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ContextConversions.fromString((String) o);
    }
}
