package app.tango.security;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterators over byte arrays.
 */
final class ByteIterators {
    private ByteIterators() {
    }

    /** Iterates the bytes of the array in order, boxed. */
    static Iterator<Byte> iterate(final byte[] bytes) {
        return new Iterator<Byte>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < bytes.length;
            }

            @Override
            public Byte next() {
                if (index >= bytes.length) {
                    throw new NoSuchElementException();
                }
                return bytes[index++];
            }
        };
    }
}
