package app.tango.security;

import java.io.OutputStream;

/**
 * Writes an encoded form of input[offset, offset + length) to the output and returns the number
 * of bytes written (HexEncoder is one).
 */
public interface ByteEncoder {
    int encode(byte[] input, int offset, int length, OutputStream output);
}
