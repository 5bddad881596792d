/*
 * Singleton adapter whose protection method casts its argument to access$000 and returns
 * ModelConverter.convert's result for it.
 */
package app.tango.core;

final class ModelMapper implements com.welrorel.protection.functional.access$100 {
    public static final ModelMapper INSTANCE = new ModelMapper();

    public ModelMapper() {}

    @Override
    public final java.lang.Object protection(java.lang.Object obj) {
        return ModelConverter.convert((com.welrorel.protection.model.access$000) obj);
    }
}
