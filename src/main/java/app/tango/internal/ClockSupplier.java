/*
 * Shared supplier whose token is the current value of MonotonicClock.monotonicMillis;
 * DurationTracker uses it as its clock.
 */
package app.tango.internal;

final class ClockSupplier implements com.welrorel.protection.functional.setSubclassErrorHandlingOn {

    public final static ClockSupplier INSTANCE = new ClockSupplier();
    @Override
    public final Object getToken() {
        return app.tango.security.MonotonicClock.monotonicMillis();
    }

    public ClockSupplier(){}
}
