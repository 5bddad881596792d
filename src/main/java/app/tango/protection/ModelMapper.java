/*
 * Adapts ModelValues.fromModel to the access$100 function interface: protection casts its argument
 * to lambda$protection$3 and returns the converted value, and INSTANCE gives a ready instance.
 */
package app.tango.protection;

import com.welrorel.protection.functional.access$100;
import com.welrorel.protection.model.lambda$protection$3;

final class ModelMapper implements access$100 {
    public static final ModelMapper INSTANCE = new ModelMapper();

    public ModelMapper() {
    }

    @Override // com.welrorel.protection.functional.access$100
    public final Object protection(Object obj) {
        return ModelValues.fromModel((lambda$protection$3) obj);
    }
}
