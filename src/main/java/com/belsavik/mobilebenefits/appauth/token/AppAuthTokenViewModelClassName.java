/*
 * Builds the fully qualified AppAuthTokenViewModel class name by joining the package and the
 * simple name.
 */
package com.belsavik.mobilebenefits.appauth.token;

public final class AppAuthTokenViewModelClassName {
  public static String getViewModelClassName() {
    return "com.belsavik.mobilebenefits.appauth.token." + "AppAuthTokenViewModel";
  }
}
