package com.welrorel.protection.model;

/**
 * The error Protection.getToken hands to the failure receiver when no token could be fetched.
 */
public class NetworkFailureException extends Exception {
    public NetworkFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
