package app.tango.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index) and the cache of the methods found on
 * them, as ExtendedNonceStreamCipher calls it. Its class table is not in the tree, so nothing is
 * decoded: loadClass throws.
 */
final class ReflectionLookup {
    static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectionLookup() {
    }

    static Object loadClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
