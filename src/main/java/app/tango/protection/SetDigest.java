/*
 * Hashes a set of strings with a digest taken from the given algorithm and returns the final hash.
 * The static counters firstIndex and lastIndex are stepped by fixed amounts written as bitwise
 * identities, and their parity selects either the hashing path or one ending in throw null. The
 * hash depends on iteration order as well as contents.
 */
package app.tango.protection;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Set;

public final class SetDigest {
    // Feeds every value of the set into a fresh digest in iteration order.
    public static byte[] computeDigest(app.tango.security.DigestAlgorithm algorithm, Set<String> values) {
        int state = firstIndex;
        // The ~ and negations cancel, so step is firstIndex + 121. From firstIndex 1 it is 122,
        // which is even and selects the hashing path.
        int step = (state ^ 0x79) - ~-(-((state & 0x79) << 1)) - 1;
        lastIndex = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            MessageDigest digest = algorithm.newDigest();
            Iterator<String> iterator = values.iterator();
            while ((iterator.hasNext() ? 0 : 1) != 1) {
                int current = lastIndex;
                // mixed is lastIndex + 95, and next below is firstIndex + 45. Starting from
                // lastIndex 122 (122, 217, 89, 134, 6), lastIndex stays even, so mixed stays odd
                // and each string takes the update-and-continue branch.
                int mixed = ((current | 0x5f) << 1) - (current ^ 0x5f);
                firstIndex = mixed % 128;
                if ((mixed % 2 == 0 ? 70 : 1) != 70) {
                    // Each string is encoded with app.tango.internal.Encodings.DEFAULT_CHARSET, so changing that charset
                    // changes every hash.
                    digest.update(iterator.next().getBytes(app.tango.internal.Encodings.DEFAULT_CHARSET));
                    int next = firstIndex + 47 - 1 - 0 - 1;
                    lastIndex = next % 128;
                    int parity = next % 2;
                    continue;
                }
                digest.update(iterator.next().getBytes(app.tango.internal.Encodings.DEFAULT_CHARSET));
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // An empty set skips the loop and gives the hash of no input. The next counter step is
            // lastIndex + 55.
            byte[] hash = digest.digest();
            int current = lastIndex;
            int low = current & 0x37;
            int high = current ^ 0x37 | low;
            int next = (low ^ high) + ((high & low) << 1);
            firstIndex = next % 128;
            int parity = next % 2;
            return hash;
        }
        algorithm.newDigest();
        values.iterator();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static int firstIndex = 1;
    private static int lastIndex = 0;
}
