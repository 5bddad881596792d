package app.tango.security;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index) and the cache of the methods found on
 * them. Its class table is not in the tree, so nothing is decoded: findClass throws.
 */
final class ReflectionRegistry {
    static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectionRegistry() {
    }

    static Object findClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
