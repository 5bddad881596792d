/*
 * Models a network call's outcome as a success with a body, a success without one, or a failure
 * carrying a NetworkError. The on helpers run their action only for the matching case and return
 * the same instance, so calls chain. map transforms only a Success body and rebuilds the other
 * cases under the new type parameter.
 */
package com.pelvinex.mobileFoundation.dataProvider

sealed class NetworkResult<T> {

    class Success<T>(val statusCode: Int, val headers: Headers, val result: T) : NetworkResult<T>()
    class SuccessEmpty<T>(val statusCode: Int, val headers: Headers) : NetworkResult<T>()
    class Failure<T>(val error: NetworkError) : NetworkResult<T>()

    inline fun onSuccess(action: (Int, Headers, T) -> Unit): NetworkResult<T> {
        if(this is Success) {
            action(statusCode, headers, result)
        }

        return this
    }

    inline fun onSuccessEmpty(action: (Int, Headers) -> Unit): NetworkResult<T> {
        if(this is SuccessEmpty) {
            action(statusCode, headers)
        }

        return this
    }

    /**
     * Status code and headers carry over unchanged, Failure keeps the same error, and action never
     * runs for those cases.
     */
    inline fun <R> map(action: (T) -> R): NetworkResult<R> = when (this) {
        is Success        -> Success(statusCode, headers, action(result))
        is SuccessEmpty   -> SuccessEmpty(statusCode, headers)
        is Failure<T>     -> Failure(error)
    }

    inline fun onError(action: (NetworkError) -> Unit): NetworkResult<T> {
        if(this is Failure) {
            action(error)
        }

        return this
    }

    companion object
}
