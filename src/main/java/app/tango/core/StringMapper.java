/*
 * Singleton adapter whose protection method casts its argument to String and returns
 * TokenHandler._lambda$handleToken$5's result for it.
 */
package app.tango.core;

final class StringMapper implements com.welrorel.protection.functional.access$100 {
    public static final StringMapper INSTANCE = new StringMapper();

    public StringMapper() {}

    @Override
    public final java.lang.Object protection(java.lang.Object obj) {
        return TokenHandler._lambda$handleToken$5((java.lang.String) obj);
    }
}
