/*
 * Stateless function object that casts its argument to ConvertibleItem and returns
 * ItemConversions.convert of it.
 */
package app.tango.internal;

final class ItemMapper implements com.welrorel.protection.functional.access$100 {

    public final static ItemMapper INSTANCE = new ItemMapper();
    @Override
    public final Object protection(Object value) {
        return ItemConversions.convert((ConvertibleItem) value);
    }

    public ItemMapper(){}
}
