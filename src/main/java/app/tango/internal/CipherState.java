/*
 * Mutable holder of public int and char fields with no behavior of its own.
 */
package app.tango.internal;

public class CipherState {
    public int length;
    public int rotation;
    public char key;
    public int index;
    public char current;
    public int offset;
    public int step;
}
