package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Base64
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.marker.ProvisioningActivityHandler
import com.pelvinex.mobileEnablement.pushProvisioning.payload.GooglePayEncryptService
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.pelvinex.mobileEnablement.pushProvisioning.view.CallbackHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel of the Google Pay spinner: asks the issuer for the card's opaque payment card and
 * pushes it into Google Pay through the activity handler, or, when the card is already a token in
 * the wallet ([enabled]), lets the user select that token. The Google Pay result comes back through
 * [onActivityResult] and is handed to the SDK's presenter.
 */
class PushProvisioningViewModel(
    application: Application,
    private val provisioningModel: ProvisioningModels.ProvisioningPayload,
    private val repository: ProvisionTokenHandler,
    private val encryptService: GooglePayEncryptService,
    private val dispatcher: CoroutineDispatcher,
    private val samsungPayApi: SamsungPayApi,
    private val activityHandler: ProvisioningActivityHandler?,
    private val reference: String,
    activateToken: Boolean
) : BaseViewModel(application) {

    init {
        enabled = activateToken
    }

    override fun initialize() {
        stateFlag.value = true
        CoroutineScope(dispatcher).launch {
            if (enabled && reference.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    activityHandler?.launchProvisioningWithToken(reference, provisioningModel.cardBrand, 0)
                }
                return@launch
            }
            val result = encryptService.encryptPayload(
                ProvisioningModels.EncryptedPayloadRequest(provisioningModel.encPayload, reference)
            )
            withContext(Dispatchers.Main) {
                when (result) {
                    is NetworkResult.Success -> {
                        val opaquePaymentCard = Base64.decode(result.result.opaquePaymentCard, Base64.DEFAULT)
                        val address = result.result.address
                        if (address != null) {
                            activityHandler?.sendCompleteProvisioningRequest(opaquePaymentCard, address, reference, provisioningModel.cardBrand)
                        } else {
                            fail(VPErrorType.ApiError, null)
                        }
                    }
                    is NetworkResult.Failure -> fail(VPErrorType.ApiError, result.error)
                    is NetworkResult.SuccessEmpty -> fail(VPErrorType.ApiError, null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, result: Boolean) {
        stateFlag.value = false
        CallbackHolder.callback.get()?.onActivityResult(resultCode, data, resultCode == Activity.RESULT_OK, enabled)
        events.call()
    }

    private fun fail(errorType: VPErrorType, error: com.pelvinex.mobileFoundation.dataProvider.NetworkError?) {
        stateFlag.value = false
        CallbackHolder.callback.get()?.onSpinnerScreenFailure(errorType, error)
        events.call()
    }
}
