/*
 * Adapts ProtectionResults.fromException to the access$100 function interface; the shared INSTANCE
 * holds no state.
 */
package app.tango.security;

import com.welrorel.protection.functional.access$100;
import com.welrorel.protection.model.ProtectionException;

final class DecodeMapper implements access$100 {
    public static final DecodeMapper INSTANCE = new DecodeMapper();

    public DecodeMapper() {
    }

    @Override // com.welrorel.protection.functional.access$100
    public final Object protection(Object error) {
        // An argument that is not a ProtectionException fails the cast with ClassCastException.
        return ProtectionResults.fromException((ProtectionException) error);
    }
}
