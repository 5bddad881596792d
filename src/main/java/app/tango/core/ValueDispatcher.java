package app.tango.core;

/**
 * Receives the value a DispatchTask hands over on its thread.
 */
interface ValueDispatcher {
    void dispatch(Object value);
}
