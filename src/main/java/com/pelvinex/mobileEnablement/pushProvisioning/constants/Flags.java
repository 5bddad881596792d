package com.pelvinex.mobileEnablement.pushProvisioning.constants;

/**
 * Constant values of Booleans
 */
public final class Flags {

    public static final Boolean TRUE_VALUE = Boolean.TRUE;
}
