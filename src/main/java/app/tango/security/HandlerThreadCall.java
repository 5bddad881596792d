/*
 * Binds a HandlerThreadClient and a HandlerThread into a Callable, whose call passes both to the
 * client's static accessor and returns that result.
 */
package app.tango.security;

import android.os.HandlerThread;

import java.util.concurrent.Callable;

final class HandlerThreadCall implements Callable {
    private final HandlerThreadClient owner;
    private final HandlerThread handlerThread;

    public HandlerThreadCall(HandlerThreadClient owner, HandlerThread handlerThread) {
        this.owner = owner;
        this.handlerThread = handlerThread;
    }

    @Override
    public final Object call() {
        return HandlerThreadClient.access$3300(this.owner, this.handlerThread);
    }
}
