/*
 * Adapts ProtectionSession.parseString to access$100: protection casts its argument to String, so
 * any other type throws ClassCastException.
 */
package app.tango.protection;

import com.welrorel.protection.functional.access$100;

final class StringMapper implements access$100 {
    public static final StringMapper INSTANCE = new StringMapper();

    public StringMapper() {
    }

    @Override // com.welrorel.protection.functional.access$100
    public final Object protection(Object obj) {
        return ProtectionSession.parseString((String) obj);
    }
}
