/*
 * Starts coroutines through their dispatcher in cancellable mode. When the start itself throws, a
 * given completion is resumed with the error and the error is then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

object CoroutineStarter {

    /**
     * Resumes [continuation] through its dispatcher. If that fails, [fatalCompletion] is
     * resumed with the error and the error is rethrown.
     */
    fun startCoroutineCancellable(
        continuation: Continuation<Unit>,
        fatalCompletion: Continuation<*>
    ) {
        try {
            // Going through intercepted() lets the continuation's dispatcher choose the thread,
            // rather than running the code in place.
            continuation
                .intercepted()
                .resumeCancellableWith(result = Result.success(Unit))
        } catch (exception: Throwable) {
            resumeWithException(fatalCompletion, exception)
        }
    }

    /**
     * Builds a coroutine from taskReference and starts it through its dispatcher. onCancellation
     * is passed on to resumeCancellableWith.
     */
    fun <R, T> startCoroutineCancellable(
        taskReference: suspend R.() -> T,
        receiver: R,
        continuation: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null,
    ) {
        try {
            // Creating the coroutine unintercepted makes continuation its completion, so the
            // lambda's result or failure ends up there.
            val task = taskReference.createCoroutineUnintercepted(receiver = receiver, completion = continuation)
            task
                .intercepted()
                .resumeCancellableWith(result = Result.success(Unit), onCancellation = onCancellation)
        } catch (exception: Throwable) {
            // Unlike the first overload, a failure to create or dispatch fails the same
            // continuation that would receive the result.
            resumeWithException(continuation, exception)
        }
    }

    private fun resumeWithException(
        continuation: Continuation<*>, exception: Throwable
    ) {
        // The completion is told first, then the throw makes the failure visible to the caller, so
        // this never returns normally.
        continuation.resumeWith(Result.failure(exception))
        throw exception
    }

}
