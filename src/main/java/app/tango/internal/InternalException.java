/*
 * Unchecked exception; the cause-only constructor reuses the cause's message and needs a non-null
 * cause.
 */
package app.tango.internal;

public final class InternalException extends RuntimeException {
    public InternalException(String s) {
        super(s);
    }

    public InternalException(String s, Throwable e) {
        super(s, e);
    }

    public InternalException(Throwable e) {
        super(e.getMessage(), e);
    }
}
