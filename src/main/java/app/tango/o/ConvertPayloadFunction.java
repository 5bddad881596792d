/*
 * Adapts PayloadConverter.convert to the generic one-argument function interface; an argument that
 * is not a Payload fails the cast with ClassCastException.
 */
package app.tango.o;

import com.welrorel.protection.functional.lambda$protection$4;

final class ConvertPayloadFunction implements lambda$protection$4 {
    public static final ConvertPayloadFunction INSTANCE = new ConvertPayloadFunction();

    public ConvertPayloadFunction() {
    }

    @Override
    public final Object BuildConfig(Object obj) {
        return PayloadConverter.convert((Payload) obj);
    }
}
