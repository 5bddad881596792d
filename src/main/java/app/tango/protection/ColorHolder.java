/*
 * Mutable holder for one int color value, starting at zero.
 */
package app.tango.protection;

public class ColorHolder {
    public int color = 0;
}
