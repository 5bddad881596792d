/*
 * Singleton function that casts its argument to String, so non-String input throws
 * ClassCastException, and returns StringHelpers.access$3400 applied to it.
 */
package app.tango.internal;

final class ConvertStringFunction implements com.welrorel.protection.functional.access$100 {
    public static final ConvertStringFunction INSTANCE = new ConvertStringFunction();

    public ConvertStringFunction() {
    }

    @Override
    public final Object protection(Object o) {
        return StringHelpers.access$3400((String) o);
    }
}
