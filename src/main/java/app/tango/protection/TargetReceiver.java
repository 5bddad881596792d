package app.tango.protection;

/**
 * Forwards each accepted value, cast to the accept model type, to TargetDispatch.deliver with the
 * constructor's target.
 */
final class TargetReceiver implements com.welrorel.protection.functional.Receiver {
    private final ReceiverTarget target;

    public TargetReceiver(ReceiverTarget target) {
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        TargetDispatch.deliver(this.target, (com.welrorel.protection.model.accept) value);
    }
}
