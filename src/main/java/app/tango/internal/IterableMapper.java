/*
 * Stateless function object that casts its argument to Iterable and returns
 * ModelMappers.fromIterable's result; other types fail the cast.
 */
package app.tango.internal;

final class IterableMapper implements com.welrorel.protection.functional.access$100 {

    public final static IterableMapper INSTANCE = new IterableMapper();
    @Override
    public final Object protection(Object x) {
        return ModelMappers.fromIterable((Iterable) x);
    }

    public IterableMapper(){}
}
