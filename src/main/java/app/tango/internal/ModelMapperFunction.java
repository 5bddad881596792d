/*
 * Adapts ModelMapper.map to the access$100 function interface: the shared INSTANCE's protection
 * method casts its argument to setSubclassErrorHandlingOn and returns the mapped result.
 */
package app.tango.internal;

final class ModelMapperFunction implements com.welrorel.protection.functional.access$100 {
    public static final ModelMapperFunction INSTANCE = new ModelMapperFunction();

    public ModelMapperFunction() {
    }

    @Override
    public final Object protection(Object obj) {
        return ModelMapper.map((com.welrorel.protection.model.setSubclassErrorHandlingOn) obj);
    }
}
