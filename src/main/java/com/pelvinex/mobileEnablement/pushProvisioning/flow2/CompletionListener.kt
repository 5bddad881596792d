package com.pelvinex.mobileEnablement.pushProvisioning.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import x4.f_2
import x4.l_2

/**
 * Resumes the coroutine with the task result when the task succeeds, using an empty string in
 * place of a null result.
 */
internal class CompletionListener(private val continuation: Continuation<String>) : f_2<String> {

    override fun onComplete(task: l_2<String>) {
        if(task.o()) {
            continuation.resume(task.k().orEmpty())
        }
    }


}
