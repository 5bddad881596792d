/*
 * Declares an empty final holder class with no constants or members.
 */
package com.belsavik.mobilebenefits;

public final class MenuConstants {
}
