/*
 * An unchecked exception whose cause is stored in its own field rather than passed to the
 * superclass; getCause returns that field. TokenDecoder throws it when hex encoding fails.
 */
package app.tango.security;

public final class TokenException extends IllegalStateException {
    private static int flowState = 0;
    private static int flowCheck = 1;
    /**
     * Only the overridden getCause exposes this field.
     */
    private Throwable cause;

    TokenException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        flowCheck = (flowState + 57) % 128;
        Throwable wrapped = this.cause;
        flowCheck = (flowState + 27) % 128;
        if (flowCheck % 2 == 0) {
            int i = 39 / 0;
            return wrapped;
        }
        return wrapped;
    }
}
