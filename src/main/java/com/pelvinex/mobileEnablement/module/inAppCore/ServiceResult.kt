/*
 * Outcome of an internal service call: either Success or a Failure.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

internal sealed class ServiceResult {
    /**
     * The error defaults to null, so a Failure may carry no NetworkError.
     */
    class Failure(val error: NetworkError? = null) : ServiceResult()
    object Success : ServiceResult()
}
