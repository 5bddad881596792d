package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.ContextScope
import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.SdkCrashHandler
import com.pelvinex.mobileEnablement.pushProvisioning.coroutines.WorkerPoolDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.r2_2

internal object CoroutineLauncher {
    private val dispatcherHolder = WorkerPoolDispatcher.getInstance()
    private val scope = ContextScope(r2_2.b() + dispatcherHolder)

    fun launch(listener: SdkCrashListener, block: suspend CoroutineScope.() -> Unit) {
        scope.launch(SdkCrashHandler(listener)) { block() }
    }
}
