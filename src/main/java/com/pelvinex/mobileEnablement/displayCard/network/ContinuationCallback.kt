package com.pelvinex.mobileEnablement.displayCard.network

import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import hf.d0_2
import hf.e_2
import hf.f_2

import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ContinuationCallback(
    private val continuation: CancellableContinuation<Any?>,
    private val owner: InterceptingDataProvider,
    private val responseType: Type
) : f_2 {
    override fun onFailure(call: e_2, e: IOException) {
        if (continuation.isCancelled) return

        when (e) {
            is SocketTimeoutException -> {
                continuation.resume(
                    NetworkResult.Failure(NetworkError.Timeout())
                )
            }

            is UnknownHostException, is ConnectException -> {
                continuation.resume(
                    NetworkResult.Failure(NetworkError.NoNetwork())
                )
            }

            else -> {
                owner.handleError(e)
                continuation.resume(
                    NetworkResult.Failure(NetworkError.Unknown())
                )
            }
        }
    }

    override fun onResponse(call: e_2, response: d0_2) {
        continuation.resume(owner.toNetworkResult(response, responseType))
    }
}
