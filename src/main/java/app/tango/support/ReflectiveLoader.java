package app.tango.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index). Its class table is not in the tree, so
 * nothing is decoded: loadClass throws.
 */
public final class ReflectiveLoader {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectiveLoader() {
    }

    public static Object loadClass(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
