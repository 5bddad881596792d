/*
 * Checked exception carrying another exception as its cause; only this package can construct it.
 */
package app.tango.security;

public final class WrappedException extends Exception {
    WrappedException(Exception exc) {
        super(exc);
    }
}
