/*
 * Starting and ending a session, both declared as Kotlin suspend functions: each takes a
 * Continuation and returns Object.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SessionManager {
    public Object startSession(Continuation<? super Unit> $completion);

    public Object endSession(Continuation<? super Unit> $completion);
}
