/*
 * Acts as a coroutine exception handler that ignores cancellations and I/O errors, logs every
 * other uncaught exception, and routes it to whichever listener it was built with. A crash
 * listener takes priority and is told the SDK crashed. Otherwise the provisioning listener
 * receives an internal SDK error together with the provisioning interface. Either path reports the
 * crash to analytics.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.coroutines

import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningErrors
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal class SdkCrashHandler(
    private val sdkListener: SdkCrashListener? = null,
    private val provisioningListener: VisaPushProvisioningListener? = null,
    private val provisioningInterface: VisaPushProvisioningInterface? = null
) : CoroutineExceptionHandler {

    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler.Key

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Cancellation is the normal way coroutines stop, so it is not treated as a crash.
        if (exception is CancellationException) {
            return
        }
        // I/O failures return here with no logging, listener callback or analytics report.
        if (exception is IOException) {
            return
        }
        Logger.log(exception.stackTraceToString().toString())
        if (sdkListener != null) {
            sdkListener.onSdkCrashed()
            AnalyticsReporter.reportCrash(exception.toString(), exception.stackTraceToString())
        }
        else if (provisioningListener != null) {
            // A provisioning listener without an interface throws IllegalStateException, and with
            // neither listener set the handler throws IllegalArgumentException.
            if (provisioningInterface != null) {
                provisioningListener.dalviRixFailure(
                    provisioningInterface,
                    PushProvisioningErrors.sdkInternalError()
                )
                AnalyticsReporter.reportCrash(exception.toString(), exception.stackTraceToString())
            }
            else throw IllegalStateException("".intern())
        }
        else throw IllegalArgumentException("".intern())
    }
}
