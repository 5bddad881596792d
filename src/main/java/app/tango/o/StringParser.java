/*
 * Routes a String argument to TokenRequests.parse through the generic function interface; other
 * argument types fail the cast.
 */
package app.tango.o;

import com.welrorel.protection.functional.access$100;

final class StringParser implements access$100 {
    public static final StringParser INSTANCE = new StringParser();

    public StringParser() {
    }

    @Override
    public final Object protection(Object obj) {
        return TokenRequests.parse((String) obj);
    }
}
