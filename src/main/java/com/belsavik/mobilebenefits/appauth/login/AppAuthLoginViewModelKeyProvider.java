package com.belsavik.mobilebenefits.appauth.login;

import ob.d_2;
import pb.a_2;

/**
 * Derives the ViewModel key from the fully qualified class name, so renaming or moving the class
 * changes the key.
 */
public final class AppAuthLoginViewModelKeyProvider implements a_2 {
  public static String getViewModelKey() {
    return d_2.d(AppAuthLoginViewModelClassName.getViewModelClassName());
  }
}
