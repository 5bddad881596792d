/*
 * Times keyed work. create builds a tracker on the shared monotonic clock, and open returns a
 * Measurement for a key that reads the clock at once. Closing the Measurement stores end minus
 * start under that key. snapshot exposes the stored durations. The static accessors sourceOf and
 * entriesOf give the inner class the outer tracker's clock and map, and most methods also step the
 * shared static counters.
 */
package app.tango.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Records, per key, the time that passed while a Measurement was open.
public final class DurationTracker {

    /**
     * Holds the latest duration per key; keys are matched by their own equals and hashCode, and a
     * key never measured is absent.
     */
    private final HashMap<com.welrorel.protection.model.access$100, Long> entries = new HashMap<>();
    /**
     * Clock read at the start and end of every Measurement; create always passes
     * ClockSupplier.INSTANCE.
     */
    private final com.welrorel.protection.functional.setSubclassErrorHandlingOn<Long> source;

    // Control-flow counters; their parity selects the branches below.
    private static int sequence = 1, lastSequence;

    /**
     * Private, so instances come from create.
     */
    private DurationTracker(com.welrorel.protection.functional.setSubclassErrorHandlingOn<Long> supplier) {
        this.source = supplier;
    }

    /**
     * Static accessor through which Measurement reads the tracker's clock.
     */
    static com.welrorel.protection.functional.setSubclassErrorHandlingOn<Long> sourceOf(DurationTracker tracker) {
        int counter = lastSequence;
        int next = ((counter | 0x33) << 1) - (counter ^ 0x33);
        sequence = next % 128;
        int parity = next % 2;
        com.welrorel.protection.functional.setSubclassErrorHandlingOn<Long> supplier = tracker.source;
        int check = (counter ^ 7) + ((counter & 7) << 1);
        sequence = check % 128;
        if (check % 2 != 0) {
            return supplier;
        }
        throw null;
    }

    /**
     * Static accessor through which Measurement.close records its result.
     */
    static HashMap<com.welrorel.protection.model.access$100, Long> entriesOf(DurationTracker tracker) {
        int counter = sequence;
        int overlap = counter & 0x41;
        int next = ((counter | 0x41) & ~overlap) + (overlap << 1);
        int nextCounter = next % 128;
        lastSequence = nextCounter;
        int parity = next % 2;
        HashMap<com.welrorel.protection.model.access$100, Long> map = tracker.entries;
        int mixed = nextCounter ^ 0x6b;
        int doubled = (nextCounter & 0x6b | mixed) << 1;
        int negated = -mixed;
        int check = (doubled ^ negated) + ((negated & doubled) << 1);
        sequence = check % 128;
        if (check % 2 != 0) {
            return map;
        }
        throw null;
    }

    /**
     * Returns a read-only view, not a copy: durations recorded later appear in it, and writes
     * through it throw UnsupportedOperationException.
     */
    public final Map<com.welrorel.protection.model.access$100, Long> snapshot() {

  int i = sequence + 58;
  int next = ~i + ((i & ~0) << 1);
  lastSequence = next % 128;

  Map<com.welrorel.protection.model.access$100, Long> map;
  if (next % 2 != 0) {
   map = Collections.unmodifiableMap(this.entries);
   int trap = 67 / 0;
  } else {
   map = Collections.unmodifiableMap(this.entries);
  }
  int counter = sequence;
  int overlap = counter & 0x4f;
  int union = -(-(counter ^ 0x4f | overlap));
  int check = (overlap & union) + (union | overlap);
  lastSequence = check % 128;
  if (check % 2 == 0) {
   return map;
  }
  throw null;
    }

    public static DurationTracker create() {
    // Binds the tracker to the shared clock, so durations come in the units monotonicMillis
    // returns.
    DurationTracker tracker = new DurationTracker(ClockSupplier.INSTANCE);
    int i = sequence;
    int next = ((i ^ 77 | i & 77) << 1) - (~i & 77 | i & -78);
    lastSequence = next % 128;
    int parity = next % 2;

        return tracker;
    }

    public final Measurement open(com.welrorel.protection.model.access$100 o) {
        // Timing starts here because the constructor reads the clock, so open it right before the
        // timed work, for example in try-with-resources.
        Measurement measurement = new Measurement(o);
  int i = sequence;
  int left = (i ^ 95 | i & 95) << 1;
  int right = -(~i & 95 | i & -96);
  i = (left ^ right) + ((right & left) << 1);
  lastSequence = i % 128;
  int parity = i % 2;
        return measurement;
    }

    // On close, adds the time elapsed since creation to the entry of its key.
    public final class Measurement implements AutoCloseable {

  /**
   * Outer tracker kept for close, which reaches its map and clock through the static accessors.
   */
  private DurationTracker owner = DurationTracker.this;
        private final long start;
        private final com.welrorel.protection.model.access$100 key;

  private static int innerSequence, innerLast = 1;

        private Measurement(com.welrorel.protection.model.access$100 key) {
            this.key = key;
            // Start token read once at construction; the clock must supply Long values.
            this.start = sourceOf(DurationTracker.this).getToken();
        }

        @Override
        public final void close() {

  int i = innerSequence + 3 - 1 - 1;
  innerLast = i % 128;
  int parity = i % 2;
  // Stores end minus start, e.g. start 1000 and close at 1250 stores 250; put overwrites any
  // earlier value, so only the last measurement per key survives.
  entriesOf(owner).put(key, sourceOf(owner).getToken() - start);

  i = innerSequence;
  int overlap = i & 35;
  int rest = (i | 35) & ~overlap;
  int carry = overlap << 1;
  i = (rest ^ carry) + ((rest & carry) << 1);
  innerLast = i % 128;
  if (i % 2 != 0) {
   return;
  }
  throw null;
  }
    }
}
