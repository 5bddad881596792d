// Stand-in for the closed Welrorel protection SDK: com.welrorel.protection.model.NetworkFailureException,
// the error the SDK hands to the failure receiver when the token cannot be fetched.
package com.welrorel.protection.model;

public class NetworkFailureException extends Exception {
    public NetworkFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
