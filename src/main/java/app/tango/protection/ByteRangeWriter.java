/*
 * Writes a byte range of data to out and returns an int.
 */
package app.tango.protection;

import java.io.OutputStream;

public interface ByteRangeWriter {
    int writeTo(byte[] data, int offset, int length, OutputStream out);
}
