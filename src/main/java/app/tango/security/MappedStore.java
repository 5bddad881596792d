/*
 * Bridges two element types. accept pushes each incoming T through mapper and hands the resulting
 * S to receiver. getToken builds its result by taking handler's token and calling ErrorHandler on
 * it with reverse, which maps D values to isSubclassErrorHandlingOn of T. The four collaborators
 * are set once in the constructor and never replaced, and the two paths share no instance state.
 */
package app.tango.security;

public final class MappedStore<T, S, D> implements com.welrorel.protection.functional.Receiver<T>, com.welrorel.protection.functional.setSubclassErrorHandlingOn {
    private final com.welrorel.protection.functional.Receiver<S> receiver;
    private final com.welrorel.protection.functional.access$100<T, S> mapper;
    private final com.welrorel.protection.functional.setSubclassErrorHandlingOn<com.welrorel.protection.functional.isSubclassErrorHandlingOn<D>> handler;
    /**
     * Maps D values to T-typed results; it is handed to ErrorHandler each time a token is
     * resolved.
     */
    private final com.welrorel.protection.functional.access$100<D, com.welrorel.protection.functional.isSubclassErrorHandlingOn<T>> reverse;
    private static int counter = 1;
    private static int state;

    /**
     * Stores the collaborators without null checks, so a null one fails only when the method that
     * uses it runs.
     */
    public MappedStore(com.welrorel.protection.functional.setSubclassErrorHandlingOn<com.welrorel.protection.functional.isSubclassErrorHandlingOn<D>> handler, com.welrorel.protection.functional.Receiver<S> receiver, com.welrorel.protection.functional.access$100<T, S> mapper, com.welrorel.protection.functional.access$100<D, com.welrorel.protection.functional.isSubclassErrorHandlingOn<T>> reverse) {
        this.handler = handler;
        this.receiver = receiver;
        this.mapper = mapper;
        this.reverse = reverse;
    }

    /**
     * Asks handler for its token on every call rather than caching it, so a handler whose token
     * changes is picked up by each getToken call.
     */
    private com.welrorel.protection.functional.isSubclassErrorHandlingOn<T> resolve() {
        int current = counter;
        int i = ((current | 106) << 1) - (current ^ 106) - 1;
        state = i % 128;
        com.welrorel.protection.functional.isSubclassErrorHandlingOn result;
        if ((i % 2 != 0 ? 77 : 39) != 77) {
            result = handler.getToken().ErrorHandler(reverse);
        } else {
            result = handler.getToken().ErrorHandler(reverse);
            try {
                int i1 = 71 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = counter;
        int i1 = i3 & 17;
        int i2 = -(-(i3 ^ 17 | i1));
        int i4 = ((i1 | i2) << 1) - (i2 ^ i1);
        state = i4 % 128;
        if ((i4 % 2 != 0 ? 38 : 83) != 38) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void accept(T t) {
        int i2 = state;
        int i3 = (i2 ^ 45) + ((i2 & 45) << 1);
        counter = i3 % 128;
        int i = i3 % 2;
        // Mapping happens before delivery, so if mapper throws, receiver never sees the value.
        this.receiver.accept(this.mapper.protection(t));
        int i4 = state;
        int i6 = i4 ^ 9;
        int i5 = ((i4 & 9 | i6) << 1) - ~-i6 - 1;
        counter = i5 % 128;
        if ((i5 % 2 == 0 ? 47 : 26) != 47) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Nothing is stored; each call returns a freshly resolved result from resolve.
     */
    @Override
    public final Object getToken() {
        int i = state + 124 - 1;
        counter = i % 128;
        int i3 = i % 2;
        com.welrorel.protection.functional.isSubclassErrorHandlingOn<T> resolve = resolve();
        int i4 = state;
        int i6 = i4 & 23;
        int i5 = ((i4 ^ 23 | i6) << 1) - ((i4 | 23) & ~i6);
        counter = i5 % 128;
        if ((i5 % 2 == 0 ? 1 : 0) != 1) {
            return resolve;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
