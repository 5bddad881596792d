package com.pelvinex.mobileEnablement.validatePayloadService.data

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/**
 * Outcome of payload validation: the server's answer, its error, or an empty answer.
 */
sealed class ValidatePayloadState<out T> {

    class Success<T>(val success: T) : ValidatePayloadState<T>()

    class Failed(val error: NetworkError) : ValidatePayloadState<Nothing>()

    object Empty : ValidatePayloadState<Nothing>()

    companion object {
        fun <T> success(success: T): ValidatePayloadState<T> = Success(success)

        fun <T> failed(error: NetworkError): ValidatePayloadState<T> = Failed(error)

        fun <T> empty(): ValidatePayloadState<T> = Empty
    }
}
