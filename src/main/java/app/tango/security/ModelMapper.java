/*
 * Adapts ProtectionResults.fromModel to the access$100 function interface; the shared INSTANCE
 * holds no state.
 */
package app.tango.security;

import com.welrorel.protection.functional.access$100;
import com.welrorel.protection.model.lambda$handleToken$5;

final class ModelMapper implements access$100 {
    public static final ModelMapper INSTANCE = new ModelMapper();

    public ModelMapper() {
    }

    @Override // com.welrorel.protection.functional.access$100
    public final Object protection(Object model) {
        // An argument of any other model type fails the cast with ClassCastException.
        return ProtectionResults.fromModel((lambda$handleToken$5) model);
    }
}
