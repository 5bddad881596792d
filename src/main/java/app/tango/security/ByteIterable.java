/*
 * Exposes a byte array as a raw Iterable; each iterator() call delegates to ByteIterators.iterate
 * on the stored array reference.
 */
package app.tango.security;

import java.util.Iterator;

final class ByteIterable implements Iterable {
    private final byte[] bytes;

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return ByteIterators.iterate(this.bytes);
    }

    public ByteIterable(byte[] bytes) {
        this.bytes = bytes;
    }
}
