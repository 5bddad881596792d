/*
 * Bridges an asynchronous OkHttp callback to a suspended coroutine, so each outcome resumes the
 * continuation once with a NetworkResult. Transport failures map to Timeout, NoNetwork or Unknown
 * failures, and only unknown ones are first passed to the owner's handleError. Any HTTP response,
 * whatever its status, is converted by the owner using the expected response type.
 */
package com.pelvinex.mobileEnablement.displayCard.network

import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ContinuationCallback(
    private val continuation: CancellableContinuation<Any?>,
    private val owner: HttpDataProvider,
    private val responseType: Type
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Once the continuation is cancelled the caller no longer waits, so no failure is mapped
        // or reported.
        if (continuation.isCancelled) return

        when (e) {
            is SocketTimeoutException -> {
                continuation.resume(
                    NetworkResult.Failure<Any?>(NetworkError.Timeout())
                )
            }

            is UnknownHostException, is ConnectException -> {
                continuation.resume(
                    NetworkResult.Failure<Any?>(NetworkError.NoNetwork())
                )
            }

            else -> {
                owner.handleError(e)
                continuation.resume(
                    NetworkResult.Failure<Any?>(NetworkError.Unknown())
                )
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(owner.toNetworkResult(response, responseType))
    }
}
