package app.tango.security;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes an encoded form of input[offset, offset + length) to the output and returns the number
 * of bytes written (HexEncoder is one). encode(data) gives the SDK's text form of bytes: hex, by
 * HexEncoder.
 */
public interface ByteEncoder {
    int encode(byte[] input, int offset, int length, OutputStream output);

    static String encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        new HexEncoder().encode(data, 0, data.length, out);
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }
}
