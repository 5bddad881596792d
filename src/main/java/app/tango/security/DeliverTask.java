package app.tango.security;

/**
 * Runs one delivery of a value to an ExecutingReceiver on the executor's thread.
 */
final class DeliverTask implements Runnable {
    private final ExecutingReceiver<?> owner;
    private final Object value;

    DeliverTask(ExecutingReceiver<?> owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.deliver(value);
    }
}
