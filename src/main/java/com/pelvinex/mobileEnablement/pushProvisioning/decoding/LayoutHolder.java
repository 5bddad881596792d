package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class LayoutHolder {
    public int width;
    public char separator1;
    public char separator2;
    public int depth;
    public int height;
    public int columnIndex;
    public int rowIndex;
}
