package app.tango.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Loader of the SDK's hidden classes (by encoded index) and the cache of the methods found on
 * them. Its class table is not in the tree, so nothing is decoded: load throws.
 */
public final class HiddenClasses {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private HiddenClasses() {
    }

    public static Object load(int length, int offset, char key) {
        throw new UnsupportedOperationException("hidden class table is not available");
    }
}
