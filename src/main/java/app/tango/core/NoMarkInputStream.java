/*
 * Buffered input stream that reports markSupported as false, so callers that check it will not
 * rely on mark and reset.
 */
package app.tango.core;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class NoMarkInputStream extends BufferedInputStream {
    public NoMarkInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override // java.io.BufferedInputStream, java.io.FilterInputStream, java.io.InputStream
    public boolean markSupported() {
        return false;
    }
}
