package com.pelvinex.mobileEnablement.pushProvisioning.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.util.concurrent.CancellationException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Resumes the coroutine with the task result when the task succeeds, using an empty string in
 * place of a null result, and with the task's exception when it fails or is cancelled.
 */
internal class CompletionListener(private val continuation: Continuation<String>) : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if(task.isSuccessful) {
            continuation.resume(task.result.orEmpty())
        } else {
            continuation.resumeWithException(task.exception ?: CancellationException("Task was cancelled"))
        }
    }


}
