package com.pelvinex.mobileEnablement.pushProvisioning.callback;

import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest;
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError;

/**
 * Listener class for getTokenDetails Callback
 */
public interface TokenDetailsCallback {
    /**
     * @param provisioningRequest - Receive the provisioning request object.
     */
    void getTokenDetailsSuccess(ProvisioningRequest provisioningRequest);

    /**
     * @param tokenDetailsError - Receive the error object.
     */
    void getTokenDetailsFailure(TokenDetailsError tokenDetailsError);
}
