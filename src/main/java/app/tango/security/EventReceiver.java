/*
 * Forwards each object delivered through the Receiver callback to EventDispatcher.dispatch, cast
 * to Event.
 */
package app.tango.security;

final class EventReceiver implements com.welrorel.protection.functional.Receiver {
    public static final EventReceiver INSTANCE = new EventReceiver();

    public EventReceiver() {
    }

    @Override
    public final void accept(Object obj) {
        EventDispatcher.dispatch((Event) obj);
    }
}
