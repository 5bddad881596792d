package app.tango.common;

/**
 * A slot that one task fills once with its result (ContextChecks hands one to each check).
 */
public final class Promise<T> implements com.welrorel.protection.functional.Receiver<T> {
    private T value;
    private boolean done;

    @Override
    public synchronized void accept(T value) {
        if (done) {
            throw new IllegalStateException("already completed");
        }
        this.value = value;
        this.done = true;
        notifyAll();
    }

    /** Waits until the task has filled the slot, then gives its result. */
    public synchronized T get() throws InterruptedException {
        while (!done) {
            wait();
        }
        return value;
    }
}
