/*
 * Collects float-array samples with nanosecond timestamps. It keeps the time of the first sample
 * added to an empty list and of the latest one, both in seconds. getRate divides the number of
 * intervals, samples minus one, by the time span between them. Two static counters modulo 128 are
 * updated on every call and shared by all trackers, and their parity selects branches.
 */
package app.tango.protection;

import java.util.ArrayList;
import java.util.List;

public final class SampleRateTracker {
    
    private static int stateA = 0;
    private static int stateB = 1;

    private final int capacity;
    private List<float[]> samples;
    /**
     * Set only when a sample arrives while the list is empty, so after clearSamples the next
     * sample restarts the span.
     */
    private float firstTime;
    private float lastTime;

    public SampleRateTracker(int maxFrames) {
        capacity = maxFrames;
        samples  = new ArrayList<>();
    }

    public float getFirstTime() {
        int val = stateA;
        // The expression reduces to val + 99.
        int next = (val & ~0x63 | ~val & 0x63) - ~((val & 0x63) << 1) - 1;
        stateB = next % 128;
        float time = firstTime;
        int low = val & 0x43;
        int high = val ^ 0x43 | low;
        int next2 = (low & high) + (high | low);
        stateB = next2 % 128;
        if (next2 % 2 == 0) {
            try { throw null; } catch (Throwable t) { throw t; }
        }
        return time;
    }

    public int getCapacity() {
        int val = stateA;
        int next = (val & 0x2d) + (val ^ 0x2d | (val & 0x2d));
        stateB = next % 128;
        int ret = capacity;
        if (next % 2 == 0) {
            try { int tmp = 17 / 0; } catch (Throwable t) { throw t; }
        }
        int next2 = val + 123 - 1 + 0 - 1;
        stateB = next2 % 128;
        return ret;
    }

    public void addSample(long timeNanos, float[] sample) {
        int val = stateB;
        int next = (val ^ 0x2d) + ((val & 0x2d) << 1);
        stateA = next % 128;
        if (next % 2 == 0) {
            boolean empty = samples.isEmpty();
            if (empty) {
                int v = stateB;
                // n is v + 103.
                int n = (v + 0x68) - 1;
                stateA = n % 128;
                firstTime = toSeconds(timeNanos);
                int v2 = stateB;
                int n2 = v2 + 0x45;
                stateA = n2 % 128;
            }
            samples.add(sample);
            // Every added sample moves lastTime, so the span covers the first through the newest
            // sample.
            lastTime = toSeconds(timeNanos);

            int b = stateA + 87 - 1;
            int u = ((b | 0xffffffff) << 1) - ~b;
            stateB = u % 128;
            return;
        }
        samples.isEmpty();
        try { throw null; } catch (Throwable t) { throw t; }
    }

    public float getRate() {
        int val = stateA;
        int low = val & 0x19;
        int doubled = (val ^ 0x19 | low) << 1;
        int negated = -((val | 0x19) & ~low);
        int next = (doubled & negated) + (negated | doubled);
        stateB = next % 128;

        float min = (next % 2 == 0) ? (lastTime / firstTime) : (lastTime - firstTime);

        boolean empty = samples.size() == 0;
        if (!empty) {
            int v2 = stateA;
            int n2 = (v2 & ~0x15 | ~v2 & 0x15) - ~((v2 & 0x15) << 1) - 1;
            stateB = n2 % 128;
            // A single sample, or equal timestamps, gives a zero span. That case skips the
            // division and falls through to 0.
            if (min != 0.0) {
                int sz = samples.size();
                // With five samples from 1.0 s to 3.0 s, there are 4 intervals over 2.0 s, giving
                // a rate of 2 per second.
                float rate = (float)(sz - 0 - 1) / (float)min;
                int v3 = stateA;
                int n3 = (v3 ^ 0x8) + ((v3 & 0x8) << 1) + 0 - 1;
                stateB = n3 % 128;
                if (n3 % 2 != 0) {
                    return rate;
                }
                try { throw null; } catch (Throwable t) { throw t; }
            }
        }
        int v4 = stateB;
        int mixed = v4 ^ 0x5f;
        int n4 = ((v4 & 0x5f | mixed) << 1) - ~-mixed - 1;
        stateA = n4 % 128;
        if (n4 % 2 == 0) {
            // An empty list or a zero span yields a rate of 0.
            return 0.0f;
        }
        try { throw null; } catch (Throwable t) { throw t; }
    }

    /**
     * Returns the live list, so caller changes alter the samples and the rate.
     */
    public List<float[]> getSamples() {
        int val = stateA;
        int next = (val ^ 0x3d) + ((val & 0x3d) << 1);
        stateB = next % 128;
        if (!(next % 2 == 0)) {
            return samples;
        } else {
            try { throw null; } catch (Throwable t) { throw t; }
        }
    }

    /**
     * The list is replaced, not emptied, so a list returned earlier by getSamples keeps its old
     * samples. firstTime and lastTime stay until the next addSample.
     */
    public void clearSamples() {
        List<float[]> fresh = new ArrayList<>();
        samples = fresh;
        
        int val = stateB;
        int next = (val ^ 0x5b) + ((val & 0x5b) << 1);
        stateA = next % 128;
    }

    /**
     * Converts nanoseconds to seconds in float; 2500000000 ns gives 2.5. Large timestamps lose
     * precision because float keeps 24 significant bits. Near 1e12 ns, neighbouring values differ
     * by about 65536 ns.
     */
    private static float toSeconds(long nanos) {
        int val = stateA;
        int low = val & 0x35;
        // next is val + 53.
        int next = low + (val ^ 0x35 | low);
        stateB = next % 128;
        float time = nanos;
        return next % 2 != 0 ? time / 1E09F : time + 1E09F;
    }
}
