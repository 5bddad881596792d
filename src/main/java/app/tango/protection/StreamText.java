/*
 * Drains an InputStream into a String through a 4096-char buffer and a StringWriter. Around each
 * read, the static counters stateIndex and currentIndex advance by fixed amounts written as
 * bitwise identities, and the final parity of currentIndex decides between returning the text and
 * dividing by zero. Any exception, including an IOException from the read, is rethrown unchanged.
 */
package app.tango.protection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class StreamText {
    /**
     * Reads the stream to its end and decodes it with app.tango.internal.Encodings.DEFAULT_CHARSET; the stream is left
     * open for the caller to close.
     */
    public static String readAll(InputStream stream) {
        try {
            Writer writer = new StringWriter();
            Reader reader = new InputStreamReader(stream, app.tango.internal.Encodings.DEFAULT_CHARSET);
            char[] buffer = new char[4096];
            int state = stateIndex;
            // step equals stateIndex + 31, because 2*(s|k) - (s^k) is s+k. From stateIndex 1 it
            // sets currentIndex to 32.
            int step = ((state ^ 0x1f | state & 0x1f) << 1) - ~-(~state & 0x1f | state & ~0x1f) - 1;
            currentIndex = step % 128;
            int parity = step % 2;
            while (true) {
                int read = reader.read(buffer);
                // next is currentIndex + 101. currentIndex stays even across chunks, since each
                // chunk adds 77 to an odd stateIndex, so next is odd and the text is returned: 32
                // + 101 = 133 for an empty stream, and 78 + 101 = 179 after one chunk.
                if ((read != -1 ? 0 : 1) != 0) {
                    String text = writer.toString();
                    int current = currentIndex;
                    int doubled = (current | 0x65) << 1;
                    int negated = -(~current & 0x65 | current & ~0x65);
                    int next = (doubled ^ negated) + ((negated & doubled) << 1);
                    stateIndex = next % 128;
                    if ((next % 2 == 0 ? 60 : 73) != 73) {
                        try {
                            int fault = 79 / 0;
                            return text;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return text;
                }
                int before = stateIndex;
                // mixed is stateIndex + 77, and sum below is currentIndex + 63. Only the first
                // read chars are written, because a read can fill less than the buffer.
                int mixed = ((before | 0x4e) << 1) - (before ^ 0x4e) - 1;
                currentIndex = mixed % 128;
                if (mixed % 2 != 0) {}
                writer.write(buffer, 0, read);
                int after = currentIndex;
                int low = after & ~0x3f | ~after & 0x3f;
                int high = -(-((after & 0x3f) << 1));
                int sum = (low ^ high) + ((high & low) << 1);
                stateIndex = sum % 128;
                int rest = sum % 2;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        stateIndex = 1;
        currentIndex = 0;
    }

    private static int stateIndex;
    private static int currentIndex;
}
