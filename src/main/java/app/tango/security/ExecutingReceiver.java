/*
 * Decorates a Receiver so that values reach it on an Executor rather than on the calling thread.
 * wrap builds the decorator. accept submits a DeliverTask that holds this instance and the value.
 * deliver passes a value to the underlying receiver after an unchecked cast.
 */
package app.tango.security;

import com.welrorel.protection.functional.Receiver;

import java.util.concurrent.Executor;

public final class ExecutingReceiver<T> implements Receiver<T> {
    private static int flowState;
    private static int flowCheck = 1;
    private final Executor executor;
    private final Receiver<T> receiver;

    private ExecutingReceiver(Receiver<T> underlying, Executor executor) {
        this.receiver = underlying;
        this.executor = executor;
    }

    @SuppressWarnings("unchecked")
    final void deliver(Object obj) {
        flowCheck = (flowState + 97) % 128;
        if (!(flowCheck % 2 == 0)) {
            this.receiver.accept((T) obj);
            flowCheck = (flowState + 49) % 128;
            return;
        }
        this.receiver.accept((T) obj);
        throw null;
    }

    @Override // com.welrorel.protection.functional.Receiver
    public final void accept(T t) {
        // Returns once the task is handed over; which thread delivers the value, and in what
        // order, is up to the executor.
        this.executor.execute(new DeliverTask(this, t));
        flowCheck = (flowState + 77) % 128;
    }

    /**
     * Neither argument is checked here, so a null executor fails only on the first accept.
     */
    public static <T> Receiver<T> wrap(Receiver<T> underlying, Executor executor) {
        ExecutingReceiver executingReceiver = new ExecutingReceiver(underlying, executor);
        flowState = (flowCheck + 57) % 128;
        if (!(flowState % 2 != 0)) {
            return executingReceiver;
        }
        int i = 85 / 0;
        return executingReceiver;
    }
}
