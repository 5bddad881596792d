package com.welrorel.protection.model;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

/**
 * Base of the SDK's failures: the underlying exception (as the cause), the id of the request that
 * failed and an optional number that goes with the failure.
 */
public class ProtectionException extends Exception {
    public final long requestId;
    public final isSubclassErrorHandlingOn<Long> handler;

    public ProtectionException(Exception failure, long requestId, isSubclassErrorHandlingOn<Long> handler) {
        super(failure);
        this.requestId = requestId;
        this.handler = handler;
    }
}
