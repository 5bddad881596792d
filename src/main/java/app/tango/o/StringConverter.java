/*
 * Routes a String argument to TokenRequests.convert through the generic function interface; other
 * argument types fail the cast.
 */
package app.tango.o;

import com.welrorel.protection.functional.access$100;

final class StringConverter implements access$100 {
    public static final StringConverter INSTANCE = new StringConverter();

    public StringConverter() {
    }

    @Override
    public final Object protection(Object obj) {
        return TokenRequests.convert((String) obj);
    }
}
