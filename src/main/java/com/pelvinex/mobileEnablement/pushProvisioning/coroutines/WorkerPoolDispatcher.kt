/*
 * Runs coroutine blocks on a single daemon worker thread owned by each dispatcher instance.
 * Callers either share the companion's instance or create a private one with createDispatcher.
 * close shuts down the executor, after which further dispatches are rejected.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.coroutines

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ExecutorCoroutineDispatcher

internal class WorkerPoolDispatcher private constructor() : ExecutorCoroutineDispatcher() {
    
    /**
     * The thread factory runs only when the pool first starts a thread, after construction, so
     * threadCounter, declared later, is already initialized; names start at CommonPool-worker-1 in
     * each instance.
     */
    override val executor: Executor = Executors
            .newFixedThreadPool(1) {
                Thread(
                    it,
                    "CommonPool-worker-" + threadCounter.incrementAndGet()
                )
                    .apply {
                        isDaemon = true;
                    }
            }
    
    override fun dispatch(
        context: CoroutineContext,
        block: Runnable
    ) {
        executor.execute(block)
    }
    
    override fun close() {
        (executor as ExecutorService).shutdown()
    }
    
    private val threadCounter = AtomicInteger();

    companion object {
        private val sharedInstance = WorkerPoolDispatcher()
        
        val instance: WorkerPoolDispatcher
            get() = sharedInstance
        
        fun createDispatcher(): WorkerPoolDispatcher {
            return WorkerPoolDispatcher()
        }
    }
}
