package app.tango.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index). Its class table is not in the tree, so
 * nothing is decoded: loadClass throws.
 */
public final class Reflector {
    public static final Map<Integer, Object> cache = new HashMap<>();

    private Reflector() {
    }

    public static Object loadClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
