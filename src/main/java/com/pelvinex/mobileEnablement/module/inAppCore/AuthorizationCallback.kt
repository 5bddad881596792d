/*
 * Turns the outcome of an authorization request into the client's initialization callbacks. On
 * success it stores the returned encNonce as the user token in InAppSdkManager, then reports
 * success with a VICInitResponse built from the same value. On failure it wraps the NetworkError
 * as DeviceAuthorizationFailed and reports failure. Both paths hand the listener the coreInterface
 * given at construction.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.nonce.EncryptedNonce
import com.pelvinex.mobileEnablement.displayCard.response.ResponseListener
import com.pelvinex.mobileEnablement.displayCard.response.ResultCallbacks
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

class AuthorizationCallback : ResultCallbacks {
  private var listener: VisaInAppCoreListener
  private var coreInterface: VisaInAppCoreInterface

  internal constructor(listener: VisaInAppCoreListener, coreInterface: VisaInAppCoreInterface) {
    this.listener = listener
    this.coreInterface = coreInterface
  }

  override fun onSuccess(listener: ResponseListener, response: EncryptedNonce) {
    Logger.log(
      "SUCCESS : authorization API " + response
    )
    // The token is stored before the listener is told, so it is already set when
    // initializationSuccess runs.
    com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
      .setUserToken(response.encNonce)
    this.listener.initializationSuccess(coreInterface, VICInitResponse(response.encNonce))
  }

  override fun onError(listener: ResponseListener, error: NetworkError) {
    Logger.log(
      "*** FAILURE : initializationFailure callback to client " + error
    )
    // ErrorFactory.createError pairs the fixed DeviceAuthorizationFailed type with the network
    // error, so the client sees one error type for every failed authorization.
    this.listener.initializationFailure(
      coreInterface,
      ErrorFactory.createError(
        VICErrorType.DeviceAuthorizationFailed,
        error
      )
    )
  }
}
