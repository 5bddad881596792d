/*
 * Hands one value from a producing thread to a consuming thread over this instance's monitor.
 * accept wraps the value with isSubclassErrorHandlingOn.Protection, stores it in source and wakes
 * one waiting thread. getToken waits until the stored wrapper's protection() returns false, then
 * unwraps it with BuildConfig. Both methods are synchronized, so source is only read or replaced
 * while the monitor is held.
 */
package app.tango.security;

import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.functional.isSubclassErrorHandlingOn;
import com.welrorel.protection.functional.setSubclassErrorHandlingOn;

public final class BlockingReceiver<T> implements Receiver<T>, setSubclassErrorHandlingOn<T> {
    private static int flowState = 0;
    private static int flowCheck = 1;
    private isSubclassErrorHandlingOn<T> source = isSubclassErrorHandlingOn.getToken();

    @Override // com.welrorel.protection.functional.Receiver
    public final synchronized void accept(T t) {
        flowState = (flowCheck + 71) % 128;
        if (flowState % 2 == 0) {
            this.source = isSubclassErrorHandlingOn.Protection(t);
            notify();
        } else {
            this.source = isSubclassErrorHandlingOn.Protection(t);
            notify();
            int i = 0 / 0;
        }
        flowState = (flowCheck + 51) % 128;
        if (flowState % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override // com.welrorel.protection.functional.setSubclassErrorHandlingOn
    public final synchronized T getToken() {
        while (this.source.protection()) {
            flowCheck = (flowState + 23) % 128;
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt is swallowed and the loop checks again, so getToken returns only
                // once protection() returns false.
                continue;
            }
            flowState = (flowCheck + 123) % 128;
        }
        T value = this.source.BuildConfig();
        flowState = (flowCheck + 87) % 128;
        if (flowState % 2 == 0) {
            return value;
        }
        throw null;
    }
}
