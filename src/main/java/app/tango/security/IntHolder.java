/*
 * Mutable box holding one int that several callers can share and update.
 */
package app.tango.security;

public class IntHolder {
    public int value;
}
