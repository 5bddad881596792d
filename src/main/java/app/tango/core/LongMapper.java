/*
 * Singleton adapter whose protection method casts its argument to Long and returns
 * TokenHandler.access$4000's result for it.
 */
package app.tango.core;

final class LongMapper implements com.welrorel.protection.functional.access$100 {
    public static final LongMapper INSTANCE = new LongMapper();

    public LongMapper() {}

    @Override
    public final java.lang.Object protection(java.lang.Object obj) {
        return TokenHandler.access$4000((java.lang.Long) obj);
    }
}
