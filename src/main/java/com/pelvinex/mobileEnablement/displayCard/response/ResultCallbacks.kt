package com.pelvinex.mobileEnablement.displayCard.response

import com.pelvinex.mobileEnablement.displayCard.nonce.EncryptedNonce
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/** Result of a [ResponseListener] request: the encrypted nonce, or the network error. */
interface ResultCallbacks {
    fun onSuccess(listener: ResponseListener, response: EncryptedNonce)

    fun onError(listener: ResponseListener, error: NetworkError)
}
