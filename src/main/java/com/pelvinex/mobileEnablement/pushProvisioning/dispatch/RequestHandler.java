package com.pelvinex.mobileEnablement.pushProvisioning.dispatch;

import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RequestHandler {

    <T extends SdkCrashListener> Object dispatch(Request<T> request, Continuation<? super Unit> continuation);
}
