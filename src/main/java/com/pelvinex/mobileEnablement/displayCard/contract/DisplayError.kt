package com.pelvinex.mobileEnablement.displayCard.contract

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/** Why a device enrolment or authentication step failed, as reported to a [CardStateListener]. */
sealed class DisplayError {

    class NoNetworkError : DisplayError()

    class TimeoutError : DisplayError()

    class MessageError(val message: String) : DisplayError()

    companion object {
        /** Maps a failed network call to the error the listener sees. */
        fun fromFailure(error: NetworkError): DisplayError = when (error) {
            is NetworkError.NoNetwork -> NoNetworkError()
            is NetworkError.Timeout -> TimeoutError()
            is NetworkError.Server -> MessageError(error.message ?: "")
            is NetworkError.CustomError -> MessageError(error.error?.toString() ?: "")
            is NetworkError.Unknown -> MessageError(error.cause?.message ?: "")
        }
    }
}
