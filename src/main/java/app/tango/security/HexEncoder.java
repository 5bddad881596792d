/*
 * Encodes bytes as hexadecimal digit bytes written to an OutputStream, two output bytes per input
 * byte, high nibble first. hexChars is indexed by nibble value. The constructor runs buildTable
 * once, filling a 128-entry reverse table that maps each character code to its digit value or -1.
 * In that table, upper-case letters share the values of their lower-case forms. encode reads only
 * hexChars.
 */
package app.tango.security;

import java.io.OutputStream;

public final class HexEncoder implements ByteEncoder {
    private static int flowCheck = 1;
    private static int flowState = 0;
    private byte[] hexChars = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
    private byte[] table = new byte[128];

    public HexEncoder() {
        buildTable();
    }

    private void buildTable() {
        flowCheck = (flowState + 35) % 128;
        flowCheck = (flowState + 105) % 128;
        int i = 0;
        while (i < this.table.length) {
            int state = flowCheck;
            flowState = (state + 15) % 128;
            // Every slot starts at -1, so any code that is not a digit reads back as invalid.
            this.table[i] = -1;
            i++;
            flowState = (state + 107) % 128;
        }
        flowState = (flowCheck + 35) % 128;
        int digit = 0;
        while (digit < this.hexChars.length) {
            flowCheck = (flowState + 7) % 128;
            byte[] lookup = this.table;
            byte[] digits = this.hexChars;
            // Each digit code indexes the table and stores its own position, so table[hexChars[d]]
            // == d; every code must be below 128 to fit.
            lookup[digits[digit]] = (byte) digit;
            if (flowCheck % 2 == 0) {
                digit += 77;
            } else {
                digit++;
            }
        }
        // upper-case 'A'..'F' map like 'a'..'f'
        int upper = 97;
        while (upper < 103) {
            byte[] lookup = this.table;
            // Subtracting 32 moves from the lower-case letter code to the upper-case one, for
            // example 97 to 65, copying its digit value.
            lookup[upper - 32] = lookup[upper];
            upper++;
        }
        flowCheck = (flowState + 7) % 128;
    }

    @Override // app.tango.security.ByteEncoder
    public final int encode(byte[] input, int offset, int length, OutputStream output) {
        try {
            flowState = (flowCheck + 79) % 128;
            flowCheck = (flowState + 17) % 128;
            for (int i = offset; i < offset + length; i++) {
                flowCheck = (flowState + 67) % 128;
                // Masking with 255 turns a negative byte into 0..255. For example, -1 becomes 255,
                // giving nibbles 15 and 15, so both indexes stay within hexChars.
                int value = input[i] & 255;
                output.write(this.hexChars[value >>> 4]);
                output.write(this.hexChars[value & 15]);
                flowState = (flowCheck + 29) % 128;
            }
            // Two output bytes per input byte, so length 3 returns 6. A range past the end of
            // input raises ArrayIndexOutOfBoundsException after the earlier bytes were already
            // written.
            int written = length << 1;
            flowCheck = (flowState + 87) % 128;
            if (flowCheck % 2 != 0) {
                return written;
            }
            throw null;
        } catch (Throwable t) {
            // Any failure, including an IOException from output.write, is rethrown unchanged and
            // unwrapped; sneakyThrow never returns, and the throw keyword only satisfies the
            // return type.
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
