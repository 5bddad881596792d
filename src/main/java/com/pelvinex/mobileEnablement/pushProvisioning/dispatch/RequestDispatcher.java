/*
 * Routes a push-provisioning request to the handler for its runtime type and returns that
 * handler's result in the form used by a suspending call. The branches test the request against
 * seven request types in a fixed order, and each call builds a new handler object for the matching
 * type. The caller's continuation is passed straight through, so the chosen handler resumes the
 * caller when its work completes. If the handler returns the suspension marker, that marker goes
 * back to the caller so it suspends. Any other result is replaced with Unit.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.dispatch;

import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.PushProvisionRequestHandler;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.PushProvisioningRequestService;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.TokenDetailsHandler;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.TokenRequestService;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.TokenStatusUpdater;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.UpdateTokenStatusHandler;
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice.WalletProvisioningService;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;
import com.pelvinex.mobileEnablement.pushProvisioning.request.ActivateTokenRequest;
import com.pelvinex.mobileEnablement.pushProvisioning.request.DalviRixRequest;
import com.pelvinex.mobileEnablement.pushProvisioning.request.DeleteTokenRequest;
import com.pelvinex.mobileEnablement.pushProvisioning.request.ProvisionCardAction;
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest;
import com.pelvinex.mobileEnablement.pushProvisioning.request.TokenUpdateContext;
import com.pelvinex.mobileEnablement.pushProvisioning.request.UpdateTokenStatusRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Holds no fields, so dispatch keeps no state between calls; each call creates its own handler.
 */
public final class RequestDispatcher implements RequestHandler {
    @Override
    public Object dispatch(Request<? extends SdkCrashListener> request, Continuation<? super Unit> continuation) {
        Object result;
        // The checks run in this order and the first match wins, so a request class that
        // implements more than one of these types goes to the earliest branch.
        if (request instanceof UpdateTokenStatusRequest) {
            result = new UpdateTokenStatusHandler().handle((UpdateTokenStatusRequest) request, continuation);
        } else if (request instanceof ProvisionCardAction) {
            result = new WalletProvisioningService().startProvisioning((ProvisionCardAction) request, continuation);
        } else if (request instanceof DalviRixRequest) {
            result = new PushProvisioningRequestService().handleRequest((DalviRixRequest) request, continuation);
        } else if (request instanceof ActivateTokenRequest) {
            result = new PushProvisionRequestHandler().handleRequest((ActivateTokenRequest) request, continuation);
        } else if (request instanceof SupportedWalletRequest) {
            result = new TokenDetailsHandler().getTokenDetails((SupportedWalletRequest) request, continuation);
        } else if (request instanceof TokenUpdateContext) {
            result = new TokenStatusUpdater().updateTokenStatus((TokenUpdateContext) request, continuation);
        } else if (request instanceof DeleteTokenRequest) {
            result = new TokenRequestService().handleRequest((DeleteTokenRequest) request, continuation);
        } else {
            // Any other request type fails right away, before any handler sees the continuation,
            // so the caller gets the exception instead of a resumed coroutine.
            throw new IllegalArgumentException("This request type " + request.getClass().getSimpleName() + " is not supported yet.");
        }
        // A suspended handler hands the suspension marker back to the caller.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // A handler result that is not the suspension marker is dropped and replaced with Unit,
        // which matches the declared Continuation<? super Unit>.
        return Unit.INSTANCE;
    }
}
