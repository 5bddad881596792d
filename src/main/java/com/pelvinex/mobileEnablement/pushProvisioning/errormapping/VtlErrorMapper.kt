/*
 * Converts errors from the VTL layer into TokenDetailsError values for push provisioning. map
 * picks the ErrorDetailCode with the same name as the error's type and hands it to
 * toProvisioningError. That helper copies the code, description and correlation id unchanged
 * beside the detail code. Only the type is translated, and no other field is altered.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.errormapping

import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorDetailCode
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

internal object VtlErrorMapper {
    /**
     * Argument order matters: source code, source description, chosen detail code, then source
     * correlation id.
     */
    private fun toProvisioningError(
        error: VTLError,
        code: ErrorDetailCode
    ): TokenDetailsError {
        return TokenDetailsError(
            error.code,
            error.description,
            code,
            error.correlationId
        )
    }

    /**
     * Example: a VTLError of type NetworkFailure with its code, description and correlation id
     * becomes a TokenDetailsError carrying those three values plus ErrorDetailCode.NetworkFailure.
     */
    fun map(error: VTLError): TokenDetailsError {
        // The when is the returned expression and has no else branch, so it must cover every
        // VTLErrorType; adding a type without a branch here stops compilation.
        return when (error.type) {
            /* VTLError is changed as Provisioning Error */
            VTLErrorType.EmptyAppId -> {
                toProvisioningError(
                    error,
                    ErrorDetailCode.EmptyAppId
                )
            }
            VTLErrorType.DeviceAuthenticationFailed -> {
                toProvisioningError(
                    error,
                    ErrorDetailCode.DeviceAuthenticationFailed
                )
            }
            VTLErrorType.DeviceRootDetection -> {
                toProvisioningError(error, ErrorDetailCode.DeviceRootDetection)
            }

            VTLErrorType.HookDetection -> {
                toProvisioningError(error, ErrorDetailCode.HookDetection)
            }

            VTLErrorType.PlayIntegrityCheckFailed -> {
                toProvisioningError(error, ErrorDetailCode.PlayIntegrityCheckFailed)
            }

            VTLErrorType.EmptyEncryptedPayload -> {
                toProvisioningError(error, ErrorDetailCode.EmptyEncryptedPayload)
            }

            VTLErrorType.InvalidOperationInput -> {
                toProvisioningError(error, ErrorDetailCode.InvalidOperationInput)
            }

            VTLErrorType.FeatureNotSupported -> {
                toProvisioningError(error, ErrorDetailCode.FeatureNotSupported)
            }

            VTLErrorType.NetworkFailure -> {
                toProvisioningError(error, ErrorDetailCode.NetworkFailure)
            }

            VTLErrorType.SessionExpired -> {
                toProvisioningError(error, ErrorDetailCode.SessionExpired)
            }

            // ApiError maps to the generic ApiError detail code, but the error's own code and
            // description still travel in the copied fields.
            VTLErrorType.ApiError -> {
                toProvisioningError(error, ErrorDetailCode.ApiError)
            }

            VTLErrorType.InvalidNonce -> {
                toProvisioningError(error, ErrorDetailCode.InvalidNonce)
            }

            VTLErrorType.SDKLockout -> {
                toProvisioningError(error, ErrorDetailCode.SDKLockout)
            }

            VTLErrorType.TokenNotFound -> {
                toProvisioningError(error, ErrorDetailCode.TokenNotFound)
            }

            VTLErrorType.InvalidRequest -> {
                toProvisioningError(error, ErrorDetailCode.InvalidRequest)
            }

            VTLErrorType.TokenStatusExists -> {
                toProvisioningError(error, ErrorDetailCode.TokenStatusExists)
            }

            VTLErrorType.InvalidCardId -> {
                toProvisioningError(error, ErrorDetailCode.InvalidCardId)
            }

            // Like every branch, this one passes the original error through, so its correlation id
            // is kept.
            VTLErrorType.PayloadDecryptionFailed -> {
                toProvisioningError(error, ErrorDetailCode.PayloadDecryptionFailed)
            }
        }
    }
}
