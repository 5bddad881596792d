/*
 * Function object that stores two ints at construction and, when applied, passes them with its
 * cast argument to ModelMappers.mapWith.
 */
package app.tango.internal;

final class BoundedMapper implements com.welrorel.protection.functional.access$100 {

    private final int first, second;
    @Override
    public final Object protection(Object error) {
        return ModelMappers.mapWith(first, second, (com.welrorel.protection.model.isSubclassErrorHandlingOn) error);
    }


    public BoundedMapper(int first, int second){
        this.first = first;
        this.second = second;
    }
}
