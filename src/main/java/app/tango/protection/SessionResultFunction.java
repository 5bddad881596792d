/*
 * Binds one ProtectionSession to the lambda$protection$4 callback: BuildConfig casts its argument
 * to isSubclassErrorHandlingOn and returns what ProtectionSession.handleResult gives for that
 * value and the stored session.
 */
package app.tango.protection;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;
import com.welrorel.protection.functional.lambda$protection$4;

final class SessionResultFunction implements lambda$protection$4 {
    /**
     * Fixed at construction and passed on every call.
     */
    private final ProtectionSession source;

    public SessionResultFunction(ProtectionSession source) {
        this.source = source;
    }

    @Override // com.welrorel.protection.functional.lambda$protection$4
    public final Object BuildConfig(Object obj) {
        return ProtectionSession.handleResult(this.source, (isSubclassErrorHandlingOn) obj);
    }
}
