/*
 * Holds a listener list, a hover handler and a thumb drawable, set once by the constructor. Each
 * getter advances the shared static counters currentIndex and nextIndex by a fixed amount, written
 * as bitwise identities. It returns its field only when the step has the expected parity, and
 * otherwise raises a NullPointerException through throw null, so each getter's outcome depends on
 * earlier calls.
 */
package app.tango.protection;

import java.util.List;

public final class ListenerBundle {

    private final List<ListenerEntry> listeners;
    private final HoverHandler hoverListener;

    /**
     * step is nextIndex + 69, since 2*(a|b) - (a^b) is a+b; even sums return. From nextIndex 1 the
     * sum is 70, and after getListeners it is 99 + 69 = 168.
     */
    public final ThumbDrawable getThumbDrawable() {
        int state = nextIndex;
        int step = ((state | 0x45) << 1) - (state ^ 0x45);
        currentIndex = step % 128;
        if ((step % 2 == 0 ? 0 : 1) == 0) {
            return thumbDrawable;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private final ThumbDrawable thumbDrawable;

    public ListenerBundle(List<ListenerEntry> listeners, HoverHandler hoverListener,
                          ThumbDrawable thumbDrawable) {
        this.listeners = listeners;
        this.hoverListener = hoverListener;
        this.thumbDrawable = thumbDrawable;
    }

    /**
     * Returns when nextIndex + 7 is even, then sets nextIndex to currentIndex + 91. From nextIndex
     * 1: 8, then 99.
     */
    public final List<ListenerEntry> getListeners() {
        int step = nextIndex + 7;
        int next = step % 128;
        currentIndex = next;
        if ((step % 2 != 0 ? 26 : 71) == 71) {
            List<ListenerEntry> list = listeners;
            int mixed = (next ^ 0x5b) + ((next & 0x5b) << 1);
            nextIndex = mixed % 128;
            int parity = mixed % 2;
            return list;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns when currentIndex + 53 is odd, then sets nextIndex to currentIndex + 89. From 0: 53,
     * then 89.
     */
    public final HoverHandler getHoverListener() {
        int state = currentIndex;
        int step = (state ^ 0x35) + ((state & 0x35) << 1);
        nextIndex = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            HoverHandler handler = this.hoverListener;
            state += 91;
            int next = state - 1 - 1;
            nextIndex = next % 128;
            int parity = next % 2;
            return handler;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static int currentIndex = 0;
    private static int nextIndex = 1;
}
