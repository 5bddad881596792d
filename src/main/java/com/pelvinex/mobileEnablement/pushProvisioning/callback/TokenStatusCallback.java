package com.pelvinex.mobileEnablement.pushProvisioning.callback;

import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError;

/**
 * Listener class for updateTokenStatus Callback
 */
public interface TokenStatusCallback {

    /**
     * On successful update of token status
     */
    void updateTokenStatusSuccess();

    /**
     * @param tokenDetailsError - Receive the error object.
     */
    void updateTokenStatusFailure(TokenDetailsError tokenDetailsError);
}
