/*
 * Converts a numeric amount in the configured TimeUnit to a boxed millisecond count, so 3 with
 * SECONDS yields 3000L; TimeUnit saturates on overflow.
 */
package app.tango.o;

import com.welrorel.protection.functional.access$100;
import java.util.concurrent.TimeUnit;

final class ToMillisMapper implements access$100 {
    private final TimeUnit unit;

    public ToMillisMapper(TimeUnit timeUnit) {
        this.unit = timeUnit;
    }

    @Override
    public final Object protection(Object obj) {
        return Long.valueOf(this.unit.toMillis(((Number) obj).longValue()));
    }
}
