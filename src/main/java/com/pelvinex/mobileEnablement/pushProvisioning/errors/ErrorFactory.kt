package com.pelvinex.mobileEnablement.pushProvisioning.errors

import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/**
 * Builds the token-lifecycle errors ([VTLError]) reported by the TLCM service: from an error kind
 * (with the network failure behind it, if any) or from an in-app core initialisation error.
 */
internal object ErrorFactory {

    fun create(type: VTLErrorType, networkError: NetworkError? = null): VTLError {
        val errorType = if (networkError is NetworkError.NoNetwork) VTLErrorType.NetworkFailure else type
        val description = when (networkError) {
            is NetworkError.Server -> networkError.message ?: errorType.name
            is NetworkError.Unknown -> networkError.cause?.message ?: errorType.name
            else -> errorType.name
        }
        return VTLError(errorType, errorType.name, description, VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId)
    }

    fun fromCoreError(error: VICError): VTLError {
        val type = when (error.errorType) {
            VICErrorType.EmptyAppId -> VTLErrorType.EmptyAppId
            VICErrorType.DeviceRootDetection -> VTLErrorType.DeviceRootDetection
            VICErrorType.HookDetection -> VTLErrorType.HookDetection
            VICErrorType.PlayIntegrityCheckFailed -> VTLErrorType.PlayIntegrityCheckFailed
            VICErrorType.DeviceRegistrationFailed,
            VICErrorType.DeviceAuthenticationFailed,
            VICErrorType.DeviceAuthorizationFailed -> VTLErrorType.DeviceAuthenticationFailed
        }
        val description = (error.networkError as? NetworkError.Server)?.message ?: type.name
        return VTLError(type, type.name, description, error.correlationId)
    }
}
