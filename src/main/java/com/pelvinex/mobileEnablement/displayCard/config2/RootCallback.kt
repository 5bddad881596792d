/*
 * Turns a progress report into the answer for a suspended root check: the waiting continuation
 * resumes with true when progress falls short of total, false when they match.
 */
package com.pelvinex.mobileEnablement.displayCard.config2

import com.pelvinex.mobileEnablement.displayCard.progress.ProgressCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RootCallback(
    private val continuation: Continuation<Result<Boolean>>
) : ProgressCallback {
    override fun onProgress(progress: Int, total: Int) {
        if (progress != total)
            continuation.resume(Result.success(true))
        else
            continuation.resume(Result.success(false))
    }
}
