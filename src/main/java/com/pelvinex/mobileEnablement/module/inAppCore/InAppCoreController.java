/*
 * Starting and stopping the in-app core, both declared as Kotlin suspend functions that take a
 * Continuation.
 */
package com.pelvinex.mobileEnablement.module.inAppCore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Interface for In-App Core Controller
 */
public interface InAppCoreController {
    public Object start(Continuation<? super Unit> $completion);

    public Object stop(Continuation<? super Unit> $completion);
}
