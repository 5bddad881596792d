/*
 * Serializable record of an API error: HTTP status, message, optional reason, correlation and
 * request identifiers, and an optional mutable list of ErrorMessage entries.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import java.io.Serializable

data class ApiErrorDetail(@JvmField var httpStatus: String,
                          @JvmField var message: String,
                          val reason: String?,
                          @JvmField var correlationId: String,
                          @JvmField var requestId: String,
                          val errorMessages: MutableList<ErrorMessage>?) : Serializable {

    /**
     * Prints every field in declaration order, like the data-class default, but with the prefix
     * APIErrorDetail instead of the class name ApiErrorDetail.
     */
    override fun toString(): String =
            "APIErrorDetail(httpStatus=$httpStatus, message=$message, reason=$reason, correlationId=$correlationId, requestId=$requestId, errorMessages=$errorMessages)"
}
