/*
 * Captures a TokenCache, an executor and a token supplier, so that running it asks that cache to
 * schedule a fetch on that executor. TokenCache builds one in its constructor and runs it whenever
 * a fetch is needed.
 */
package app.tango.o;

import com.welrorel.protection.functional.setSubclassErrorHandlingOn;
import java.util.concurrent.Executor;

final class RefreshRunnable implements Runnable {
    private final TokenCache owner;
    private final Executor executor;
    private final setSubclassErrorHandlingOn supplier;

    public RefreshRunnable(TokenCache owner, Executor executor, setSubclassErrorHandlingOn supplier) {
        this.owner = owner;
        this.executor = executor;
        this.supplier = supplier;
    }

    @Override
    public final void run() {
        this.owner.scheduleRefresh(this.executor, this.supplier);
    }
}
