/*
 * Builds the fully qualified AppAuthLoginViewModel class name by joining the package and the
 * simple name.
 */
package com.belsavik.mobilebenefits.appauth.login;

public final class AppAuthLoginViewModelClassName {
  public static String getViewModelClassName() {
    return "com.belsavik.mobilebenefits.appauth.login." + "AppAuthLoginViewModel";
  }
}
