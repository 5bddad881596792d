/*
 * Builds a ProtectionException from a failure, a request id and a handler. Checks.checkNotNull
 * rejects a null failure before the superclass constructor runs.
 */
package com.welrorel.protection.model;

import app.tango.util.Checks;
import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

public final class InternalFailureException  extends ProtectionException {

    public InternalFailureException(Exception failure, long requestId, isSubclassErrorHandlingOn<Long> handler) {
        super(Checks.checkNotNull(failure), requestId, handler);
    }

    public InternalFailureException(Exception failure, long requestId) {
        // The handler comes from the static getToken of isSubclassErrorHandlingOn.
        this(failure, requestId, isSubclassErrorHandlingOn.getToken());
    }

}
