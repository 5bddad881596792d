package app.tango.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index) and the cache of the methods found on
 * them, as KeyFactory (loadClass) and PinningSetup (resolve) call it. Its class table is not in
 * the tree, so nothing is decoded: both throw.
 */
public final class ClassResolver {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ClassResolver() {
    }

    public static Object loadClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }

    public static Object resolve(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
