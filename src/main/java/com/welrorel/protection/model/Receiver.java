/*
 * Receiver passes its string message straight to StringValue.
 */
package com.welrorel.protection.model;

public final class Receiver extends StringValue {
    public Receiver(String message) {
        super(message);
    }
}
