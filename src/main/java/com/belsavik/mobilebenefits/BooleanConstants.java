/*
 * Holds boxed true and false constants, which autoboxing makes the shared Boolean.TRUE and
 * Boolean.FALSE instances.
 */
package com.belsavik.mobilebenefits;

public final class BooleanConstants {
  public static final Boolean TRUE_VALUE = true;
  public static final Boolean FALSE_VALUE = false;
}
