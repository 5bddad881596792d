/*
 * Computes a digest of a file's entire contents, using the MessageDigest that the given
 * DigestAlgorithm creates and reading in 4096-byte chunks. I/O and other errors reach the caller
 * unwrapped through rethrow, even though computeDigest declares no exceptions.
 */
package app.tango.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public final class FileDigests {
    private static int state;
    private static int counter = 1;

    public static byte[] computeDigest(DigestAlgorithm algorithm, File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            MessageDigest digest = algorithm.newDigest();
            InputStream digestInputStream = new DigestInputStream(fileInputStream, digest);
            byte[] buffer = new byte[4096];
            int i = counter;
            int j = (i ^ 16) + ((i & 16) << 1) - 1;
            state = j % 128;
            int i2 = j % 2;
            while (!(digestInputStream.read(buffer) == -1)) ;
            int i3 = state;
            int i4 = (i3 ^ 74) + ((i3 & 74) << 1) - 1;
            counter = i4 % 128;
            int i5 = i4 % 2;
            digestInputStream.close();
            // digest() finishes the hash, so it is called once, after the whole file has been
            // read.
            byte[] digest2 = digest.digest();
            int i6 = state;
            int i7 = i6 & ~67 | ~i6 & 67;
            int i8 = -(-((i6 & 67) << 1));
            int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
            counter = i9 % 128;
            int i10 = i9 % 2;
            return digest2;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
