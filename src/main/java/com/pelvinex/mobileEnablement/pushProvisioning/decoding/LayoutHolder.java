/*
 * Mutable holder of public int and char fields for widths, rows, columns and separator characters,
 * with no methods; every field starts at zero.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class LayoutHolder {
    public int width;
    public char separator1;
    public char separator2;
    public int depth;
    public int height;
    public int columnIndex;
    public int rowIndex;
    public char first;
    public char firstChar;
    public int firstColumn;
    public int firstRow;
    public int index;
    public char second;
    public char secondChar;
    public int secondColumn;
    public int secondRow;
}
