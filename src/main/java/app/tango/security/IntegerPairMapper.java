/*
 * Adapts IndexedResults.combine to the two-argument ErrorHandler interface; INSTANCE is shared and
 * stateless.
 */
package app.tango.security;

import com.welrorel.protection.functional.ErrorHandler;
import com.welrorel.protection.model.isSubclassErrorHandlingOn;

final class IntegerPairMapper implements ErrorHandler {
    public static final IntegerPairMapper INSTANCE = new IntegerPairMapper();

    public IntegerPairMapper() {
    }

    @Override // com.welrorel.protection.functional.ErrorHandler
    public final Object getToken(Object index, Object model) {
        // Arguments of the wrong types fail with ClassCastException before combine runs.
        return IndexedResults.combine((Integer) index, (isSubclassErrorHandlingOn) model);
    }
}
