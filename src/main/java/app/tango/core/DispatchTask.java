/*
 * Wraps one value and a dispatcher as a Runnable, so that running it later passes that value to
 * the dispatcher's dispatch method.
 */
package app.tango.core;

final class DispatchTask implements java.lang.Runnable {
    private final ValueDispatcher target;
    private final java.lang.Object value;

    public DispatchTask(ValueDispatcher dispatcher, java.lang.Object obj) {
        this.target = dispatcher;
        this.value = obj;
    }

    @Override
    public final void run() {
        this.target.dispatch(this.value);
    }
}
