/*
 * Contract for handing a request to its handler as a suspending call; the continuation receives
 * completion, and the return value may be the suspension marker.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.dispatch;

import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RequestHandler {

    Object dispatch(Request<? extends SdkCrashListener> request, Continuation<? super Unit> continuation);
}
