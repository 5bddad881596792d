/*
 * Hands out the payload encryption service as a no-argument function: each invoke, or a direct
 * getEncryptionService call, asks ServiceFactory for the ServiceKey.VCEH_ENCRYPT_PAYLOAD service
 * and casts it, and the object holds no reference to the result.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioning.payload.PayloadEncryptionService

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object EncryptServiceProvider : Lambda<PayloadEncryptionService>(0), Function0<PayloadEncryptionService> {

    @JvmField val instance: EncryptServiceProvider = this

    fun getEncryptionService(): PayloadEncryptionService {
        return ServiceFactory.createService(ServiceKey.VCEH_ENCRYPT_PAYLOAD) as PayloadEncryptionService
    }

    override fun invoke(): PayloadEncryptionService {
        return getEncryptionService()
    }
}
