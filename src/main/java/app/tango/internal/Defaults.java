/*
 * Null-coalescing helper: select returns its second argument when the first is null, stepping
 * static counters on each call.
 */
package app.tango.internal;

public final class Defaults {


  // Control-flow counters; their parity selects the branches below.
  private static int sequence = 1, lastSequence;

  // Returns replacement when original is null, otherwise original.
  public static <T> T select(T original, T replacement) {

  int i = sequence;
  // (i & 111) + (i | 111) always equals i + 111, so from the initial sequence 1 the sum and
  // counter are both 112.
  int sum = (i & 111) + (i | 111);
  int counter = sum % 128;
  lastSequence = counter;
  if (sum % 2 != 0) {
   int trap = 94 / 0;
  }
  if (original == null) {

   int overlap = counter & 31;
   int rest = (counter | 31) & ~overlap;
   int carry = -(-(overlap << 1));
   // rest plus carry rebuilds counter + 31, so from 112 the stored sequence becomes 143 % 128 =
   // 15.
   int next = (rest ^ carry) + ((carry & rest) << 1);
   sequence = next % 128;
   int parity = next % 2;
   return replacement;
  }

        int step = (counter & 12) + (counter | 12);
        // ~step + 2 * step equals step - 1, so sequence becomes counter + 11.
        int next = ~step + ((step & ~0) << 1);
        sequence = next % 128;
        if (next % 2 == 0) {
   throw null;
  }
        return original;
    }
}
