package app.tango.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index) and the cache of the methods found on
 * them. Its class table is not in the tree, so nothing is decoded: loadClass throws. The callers
 * name the one cache under three names.
 */
public final class ReflectionCache {
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> METHODS = methodCache;
    public static final Map<Integer, Object> methods = methodCache;

    private ReflectionCache() {
    }

    public static Object loadClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
