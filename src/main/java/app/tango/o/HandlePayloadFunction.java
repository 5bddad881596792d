/*
 * Passes a Payload argument to PayloadHandler.handle through the generic function interface; any
 * other argument type fails with ClassCastException.
 */
package app.tango.o;

import com.welrorel.protection.functional.lambda$protection$4;

final class HandlePayloadFunction implements lambda$protection$4 {
    public static final HandlePayloadFunction INSTANCE = new HandlePayloadFunction();

    public HandlePayloadFunction() {
    }

    @Override
    public final Object BuildConfig(Object obj) {
        return PayloadHandler.handle((Payload) obj);
    }
}
