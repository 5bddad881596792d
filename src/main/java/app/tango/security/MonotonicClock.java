/*
 * Reports System.nanoTime converted to whole milliseconds, which suits measuring elapsed time
 * rather than reading a calendar date.
 */
package app.tango.security;

import java.util.concurrent.TimeUnit;

public final class MonotonicClock {
    private static int seed = 1;
    private static int state;

    public static long monotonicMillis() {
        int i = seed;
        // (x ^ 0x73) + ((x & 0x73) << 1) equals x + 0x73; with seed at 1 this gives 116, which is
        // even, so i2 is 1 and the early return is taken.
        int i1 = (i ^ 0x73) + ((i & 0x73) << 1);
        state = i1 % 128;
        int i2 = i1 % 2 != 0 ? 0 : 1;
        TimeUnit unit = TimeUnit.NANOSECONDS;
        if (i2 != 0) {
            return unit.toMillis(System.nanoTime());
        }
        unit.toMillis(System.nanoTime());
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
