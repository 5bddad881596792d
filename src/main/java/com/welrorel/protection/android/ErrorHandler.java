/*
 * Functional interface whose single method, getToken, takes a Throwable and returns a boolean.
 */
package com.welrorel.protection.android;

@FunctionalInterface
public interface ErrorHandler {
  boolean getToken(Throwable th);
}
