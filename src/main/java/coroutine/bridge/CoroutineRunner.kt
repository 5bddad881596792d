/*
 * Runs suspend lambdas right away on the calling thread, without a dispatcher, and turns whatever
 * happens before the first suspension into the completion of a continuation or a scope coroutine.
 * startCoroutine installs the continuation's thread context around the start and routes a
 * synchronous value or throw into the completion. The two flow-scope helpers start the block with
 * the job as its completion and then call makeCompletingOnce. They return COROUTINE_SUSPENDED
 * while the block or the job's children are still running, and otherwise return the unboxed value
 * or throw. They differ only when the job's own timeout ends it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object CoroutineRunner {

    /**
     * Starts [taskReference] on the current thread without dispatching, inside the thread
     * context of [continuation].
     */
    fun <R, T> startCoroutine(
        taskReference: suspend R.() -> T,
        receiver: R,
        continuation: Continuation<T>,
    ) {
        // From here on, every resume goes to the returned task rather than to continuation, since
        // the probe may wrap it.
        val task = probeCoroutineCreated(continuation)
        val value: Any? = try {
            val context = continuation.context
            // The returned old state must be handed back to restoreThreadContext, which runs in
            // finally so the thread gets its previous values even when the start throws.
            val oldValue = updateThreadContext(context, null)
            try {
                taskReference.startCoroutineUninterceptedOrReturn(receiver = receiver, completion = task)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // A throw before the first suspension fails the completion instead of reaching the
            // caller, and the return stops it being resumed twice.
            task.resumeWith(Result.failure(e))
            return
        }
        // When suspended, the coroutine resumes task itself later, so resuming here as well would
        // complete it twice.
        if (value !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            task.resumeWith(Result.success(value as T))
        }
    }

    /**
     * Runs [block] undispatched in [job] and returns its result, or [COROUTINE_SUSPENDED]
     * while the block or the children of [job] are still running.
     */
    internal fun <T, R> executeInFlowScope(job: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
        val result: Any? = try {
            block.startCoroutineUninterceptedOrReturn(receiver, job)
        } catch (e: Throwable) {
            // Wrapping the throw lets it go through the job's completion just like a failed
            // result.
            CompletedExceptionally(e)
        }
        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            // COMPLETING_WAITING_CHILDREN means children are still active; the job then finishes
            // itself when they end, so the caller only sees a suspension.
            val state: Any? = job.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) {
                COROUTINE_SUSPENDED
            } else {
                // The final state can carry a cause other than the block's own, such as a child's
                // failure.
                if (state is CompletedExceptionally) {
                    throw state.cause
                }
                state.unboxState()
            }
        }
    }

    /**
     * Like [executeInFlowScope], but a timeout of [job] itself is not rethrown: the block's
     * own failure is thrown instead, or its result is returned.
     */
    internal fun <T, R> executeInFlowScopeUndispatched(job: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
        val result: Any? = try {
            block.startCoroutineUninterceptedOrReturn(receiver, job)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            val state: Any? = job.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) {
                COROUTINE_SUSPENDED
            } else {
                if (state is CompletedExceptionally) {
                    val cause: Throwable = state.cause
                    // Only a timeout raised for this very job is swallowed. For example, if the
                    // block catches its own timeout and returns 5, the caller gets 5 rather than
                    // the exception. A timeout that belongs to another job is rethrown.
                    if (cause is TimeoutCancellationException && cause.coroutine === job) {
                        if (result is CompletedExceptionally) {
                            throw result.cause
                        }
                        // The block's raw result is returned here, not an unboxed job state.
                        result
                    } else {
                        throw cause
                    }
                } else {
                    state.unboxState()
                }
            }
        }
    }

}
