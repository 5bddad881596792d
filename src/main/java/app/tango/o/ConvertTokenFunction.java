/*
 * Adapts TokenRequests.convertToken to the generic function interface through a shared stateless
 * instance; an argument that is not a handleToken fails the cast with ClassCastException.
 */
package app.tango.o;

import com.welrorel.protection.functional.access$100;
import com.welrorel.protection.model.handleToken;

final class ConvertTokenFunction implements access$100 {
    public static final ConvertTokenFunction INSTANCE = new ConvertTokenFunction();

    public ConvertTokenFunction() {
    }

    @Override
    public final Object protection(Object obj) {
        return TokenRequests.convertToken((handleToken) obj);
    }
}
