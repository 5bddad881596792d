/*
 * Starts suspend blocks on one shared scope that runs on the worker pool dispatcher, giving each
 * launch a crash handler built from the caller's listener.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.ContextScope
import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.SdkCrashHandler
import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.WorkerPoolDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

internal object CoroutineLauncher {
    private val dispatcherHolder = WorkerPoolDispatcher.instance
    /**
     * SupervisorJob keeps one failed child from cancelling the shared scope, so later launches
     * still run.
     */
    private val scope = ContextScope(SupervisorJob() + dispatcherHolder)

    fun launch(listener: SdkCrashListener, block: suspend CoroutineScope.() -> Unit) {
        // The handler joins only this launch's context, so each call keeps its own listener.
        scope.launch(SdkCrashHandler(listener)) { block() }
    }
}
