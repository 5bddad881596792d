/*
 * Builds PushProvisioningViewModel instances for the ViewModelProvider. Each instance receives the
 * constructor's collaborators, a newly created Google Pay encryption service and the IO
 * dispatcher. Any other requested class is rejected with an exception whose message is built at
 * run time by the companion's decode. That decode builds characters by calling static helper
 * methods found through reflection. Each helper is looked up once per numeric id and kept in
 * ReflectionCache.methodCache, so later calls with the same id skip the lookup.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import com.pelvinex.mobileEnablement.pushProvisioning.payload.GooglePayEncryptService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioning.marker.ProvisioningActivityHandler
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.PushProvisioningViewModel
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Method

/**
 * The constructor values are held unchanged and passed straight into the view model; only
 * resourceProvider may be null.
 */
class PushProvisioningViewModelFactory(
    private val application: Application,
    private val repository: ProvisionTokenHandler,
    private val configuration: SamsungPayApi,
    private val provisioningModel: ProvisioningPayload,
    private val resourceProvider: ProvisioningActivityHandler?,
    private val reference: String,
    private val enabled: Boolean
) : ViewModelProvider.AndroidViewModelFactory(application) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts PushProvisioningViewModel itself and any supertype of it, such
        // as ViewModel, so a request for a broader type still receives this view model.
        if (modelClass.isAssignableFrom(PushProvisioningViewModel::class.java)) {
            // The !! throws NullPointerException if the factory returns null for the key, and the
            // cast throws ClassCastException for any other service type; a new service is
            // requested on every create call.
            val googlePayeEncryptPayloadService : GooglePayEncryptService= ServiceFactory.createService(ServiceKey.GOOGLE_ENCRYPT_PAYLOAD)!! as GooglePayEncryptService
            return PushProvisioningViewModel(application,provisioningModel,repository, googlePayeEncryptPayloadService, Dispatchers.IO,configuration,resourceProvider, reference, enabled) as T
        }
        // The message is 23 chars decoded starting at offset 0, then interned.
        throw IllegalArgumentException(decode('\u58ad', 23, 0).intern())
    }

    companion object {
        private val encodedChars = charArrayOf()
        private const val DECODE_KEY = -2947909421117446099L

        // Decodes `length` chars of encodedChars starting at `offset` through reflectively loaded helpers
        private fun decode(key: Char, length: Int, offset: Int): String {
            // Counter carries the loop index so the reflective helpers can read and advance it.
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // Each pass turns one encoded char into a long in two helper calls: this one takes
                // the char code, and the next combines its result with the position, DECODE_KEY
                // and the key char's code.
                val charValue = callCached(
                    -1910030340,
                    arrayOf(Int::class.javaPrimitiveType!!),
                    encodedChars[offset + position].code
                ) as Long
                val longType = Long::class.javaPrimitiveType!!
                values[position] = callCached(
                    -794533144,
                    arrayOf(longType, longType, longType, Int::class.javaPrimitiveType!!),
                    charValue, counter.index.toLong(), DECODE_KEY, key.code
                ) as Long
                // This call is the only thing that moves counter.index forward; without it the
                // loop never ends.
                callCached(-107435419, arrayOf(Any::class.java, Any::class.java), counter, counter)
            }
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // toInt keeps the low 32 bits and toChar then keeps the low 16, so higher bits of
                // each long are dropped.
                chars[position] = values[position].toInt().toChar()
                callCached(-107435419, arrayOf(Any::class.java, Any::class.java), counter, counter)
            }
            return String(chars)
        }

        // Looks up (and caches) a static helper method and invokes it, rethrowing the underlying cause
        private fun callCached(id: Int, parameterTypes: Array<Class<*>>, vararg args: Any?): Any? {
            try {
                val methods = ReflectionCache.methodCache
                var method = methods[id]
                // On a miss the method is looked up once and stored under id, so later calls with
                // that id reuse it.
                if (method == null) {
                    method = (ReflectionCache.loadClass(0, '\u2853', 50) as Class<*>).getMethod("", *parameterTypes)
                    methods[id] = method
                }
                // The null receiver means the helper is invoked as a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps a helper's own exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original error; a Throwable with no cause is
                // rethrown as is.
                throw e.cause ?: e
            }
        }
    }
}
