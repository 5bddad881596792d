package com.pelvinex.mobileEnablement.displayCard.crashhandler

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * Runs the crash handler's delayed hand-over to the previous handler on its own daemon thread, so a
 * crashing main thread does not keep the process alive.
 */
internal class DaemonThreadDispatcher : CoroutineDispatcher() {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "UncaughtHandler").apply { isDaemon = true }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }
}
