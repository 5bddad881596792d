/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, read
 * from a file descriptor rewinder, an input stream or a byte buffer. Each public method wraps its
 * source in a callback that reads with one parser and then restores the source, so the next parser
 * starts from the same place. The private loops d and h stop at the first parser whose answer is
 * not -1 or UNKNOWN, and return that sentinel when no parser gives one. Checked exceptions thrown
 * by parsers pass through undeclared.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import streams.PoolableInputStream;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import buffers.ActivitiesDateRange;
import pools.TransactionPagerProvider;

public final class a_2 {
    /**
     * Opens a fresh PoolableInputStream on the descriptor from rewindAndGet for each parser. The
     * stream is released and rewindAndGet is called again whether the parser returns or throws.
     */
    public static int a(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final TransactionPagerProvider byteArrayPool
    ) {
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) {
                PoolableInputStream is = null;
                try {
                    try {
                        is = new PoolableInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                        return parser.a(is, byteArrayPool);
                    } finally {
                        if (is != null) {
                            is.release();
                        }
                        rewinder.rewindAndGet();
                    }
                } catch (Throwable thrown) {
                    // rethrow$ always throws, so the outer throw is never reached; it only
                    // satisfies the compiler's flow check.
                    throw rethrow$(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                // The unchecked cast erases to Throwable, which lets a checked exception leave a
                // method that declares none.
                throw (T) thrown;
            }
        });
    }

    /**
     * Returns -1 for a null stream. A stream without mark support is first wrapped in a
     * PoolableInputStream backed by the pool, so that mark and reset can be called on it.
     */
    public static int b(
            List<ImageHeaderParser> parsers,
            InputStream isParam,
            final TransactionPagerProvider byteArrayPool
    ) {
        if (isParam == null) {
            return -1;
        }

        final InputStream is;
        if (!isParam.markSupported()) {
            is = new PoolableInputStream(isParam, byteArrayPool);
        } else {
            is = isParam;
        }
        // Read limit of 5242880 bytes (5 * 1024 * 1024). InputStream.reset may fail if a parser
        // reads past this limit before the reset.
        is.mark(5242880);

        return d(
                parsers,
                new a_2.g_2() {
                    @Override
                    public int a(ImageHeaderParser parser) {
                        try {
                            try {
                                return parser.a(is, byteArrayPool);
                            } finally {
                                // Resets even when the parser throws, so every later parser reads
                                // again from the mark.
                                is.reset();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow$(thrown);
                        }
                    }

                    // Rethrows checked exceptions without declaring them.
                    private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
    }

    /**
     * A null buffer yields -1. Otherwise each parser reads the buffer, and the buffer is then
     * passed to ActivitiesDateRange.rewind whether or not the parser threw.
     */
    public static int c(
            List<ImageHeaderParser> parsers,
            final ByteBuffer buffer,
            final TransactionPagerProvider byteArrayPool
    ) {
        if (buffer == null) {
            return -1;
        } else {
            return d(parsers, new g_2() {
                @Override
                public int a(ImageHeaderParser parser) {
                    try {
                        return parser.b(buffer, byteArrayPool);
                    } finally {
                        ActivitiesDateRange.rewind(buffer);
                    }
                }
            });
        }
    }

    /**
     * Example: for parsers [p0, p1, p2] where p0 answers -1 and p1 answers 6, the loop returns 6
     * and never asks p2. An empty list returns -1.
     */
    private static int d(List<ImageHeaderParser> parsers, g_2 callback) {
        int parserCount = parsers.size();
        for (int i = 0; i < parserCount; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = callback.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * Same per-parser descriptor handling as a, but each parser is asked for getType instead of an
     * orientation.
     */
    public static ImageHeaderParser.ImageType e(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final TransactionPagerProvider byteArrayPool
    ) {
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
                PoolableInputStream is = null;
                try {
                    try {
                        is = new PoolableInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                        return parser.getType(is);
                    } finally {
                        if (is != null) {
                            is.release();
                        }
                        rewinder.rewindAndGet();
                    }
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Stream counterpart of e. A null stream gives UNKNOWN, and the wrapping and mark-and-reset
     * steps match b.
     */
    public static ImageHeaderParser.ImageType f(
            List<ImageHeaderParser> parsers,
            final InputStream isParam,
            final TransactionPagerProvider byteArrayPool
    ) {
        if (isParam == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final InputStream is;
        if (!isParam.markSupported()) {
            is = new PoolableInputStream(isParam, byteArrayPool);
        } else {
            is = isParam;
        }
        is.mark(5242880);

        return h(parsers, new a_2.h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
                try {
                    try {
                        return parser.getType(is);
                    } finally {
                        is.reset();
                    }
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Buffer counterpart of e. Unlike c it takes no pool, because getType on a buffer is called
     * without one.
     */
    public static ImageHeaderParser.ImageType g(
            List<ImageHeaderParser> parsers,
            final ByteBuffer buffer
    ) {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            return h(parsers, new h_2() {
                @Override
                public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
                    try {
                        return parser.getType(buffer);
                    } finally {
                        ActivitiesDateRange.rewind(buffer);
                    }
                }
            });
        }
    }

    /**
     * Example: if the first parser answers UNKNOWN and the second a known type, that type is
     * returned and no later parser is asked. An empty list gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> parsers, h_2 callback) {
        int parserCount = parsers.size();
        for (int i = 0; i < parserCount; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = callback.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Applies one parser to the source captured by the anonymous class and returns its
     * orientation, where -1 tells d to try the next parser.
     */
    private interface g_2 {
        int a(ImageHeaderParser parser);
    }

    /**
     * Type counterpart of g_2; here UNKNOWN plays the role that -1 plays in d.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser);
    }
}
