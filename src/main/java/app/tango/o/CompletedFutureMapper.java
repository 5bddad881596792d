/*
 * Wraps each incoming value in an already completed CompletableFuture through one shared stateless
 * instance, so no asynchronous work is started.
 */
package app.tango.o;

import com.welrorel.protection.functional.access$100;
import java.util.concurrent.CompletableFuture;

final class CompletedFutureMapper implements access$100 {
    public static final CompletedFutureMapper INSTANCE = new CompletedFutureMapper();

    public CompletedFutureMapper() {
    }

    @Override
    public final Object protection(Object obj) {
        return CompletableFuture.completedFuture(obj);
    }
}
