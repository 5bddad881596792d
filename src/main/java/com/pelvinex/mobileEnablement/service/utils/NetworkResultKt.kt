/*
 * Extensions that unwrap a NetworkResult: requireSuccess returns the Success case or throws
 * NetworkFailureException2, and getOrThrow returns that Success's result.
 */
package com.pelvinex.mobileEnablement.service.utils

import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal fun <T: Any> NetworkResult<T>.requireSuccess() : NetworkResult.Success<T> {
    return when (this) {
        is NetworkResult.Success -> this
        is NetworkResult.Failure -> throw NetworkFailureException2(error)
        is NetworkResult.SuccessEmpty -> throw NetworkFailureException2(NetworkError.Unknown())
    }
}

internal fun <T: Any> NetworkResult<T>.getOrThrow(): T {
    return requireSuccess().result
}
