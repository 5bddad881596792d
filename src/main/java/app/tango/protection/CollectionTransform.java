/*
 * Stateless singleton whose protection method casts its argument to Collection and returns
 * CollectionSupport.fromCollection of it.
 */
package app.tango.protection;

import java.util.Collection;

final class CollectionTransform implements com.welrorel.protection.functional.access$100 {
    public static final CollectionTransform INSTANCE = new CollectionTransform();

    public CollectionTransform() {}

    @Override
    public final Object protection(Object value) {
        return CollectionSupport.fromCollection((Collection) value);
    }
}
