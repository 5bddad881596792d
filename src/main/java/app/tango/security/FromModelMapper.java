/*
 * Adapts ValueConversions.fromModel to the access$100 interface; an input that is not an
 * access$000 throws ClassCastException.
 */
package app.tango.security;

final class FromModelMapper implements com.welrorel.protection.functional.access$100 {
    public static final FromModelMapper INSTANCE = new FromModelMapper();

    public FromModelMapper() {
    }

    @Override
    public final Object protection(Object o) {
        return ValueConversions.fromModel((com.welrorel.protection.model.access$000) o);
    }
}
