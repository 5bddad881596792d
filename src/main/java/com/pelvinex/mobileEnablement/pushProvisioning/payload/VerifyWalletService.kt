/*
 * Sends a wallet verification request and returns the typed response. The request is encrypted and
 * posted to an app-specific androidWallets path with one extra header, whose name and value are
 * built at runtime by decodeString. The encrypted reply is then decoded into
 * VerifyWalletResponseModel. decodeString passes each character through methods fetched by
 * reflection and kept in a shared cache, and a DimensionHolder carries the key and the current
 * index between those calls.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.DimensionHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

/**
 * Wallet verification endpoint
 */
class VerifyWalletService(
    configuration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration) {

    suspend fun verifyWallet(request: ProvisioningModels.VerifyWalletRequest): NetworkResult<ProvisioningModels.VerifyWalletResponseModel> {
        // For example, apiProductPath "/v1" and externalAppId "abc" give
        // "/v1/apps/abc/androidWallets"; the same path goes to createAuthHeader below, so the
        // header is computed for exactly the path being called.
        val apiPath =
            "${this.environmentConfig.apiProductPath}/apps/${this.environmentConfig.externalAppId}/androidWallets"
        val url = Endpoint(this.environmentConfig.baseUrl + apiPath)
        // Adds one header to the defaults; its name and the first argument to createAuthHeader
        // both come from decodeString.
        val headers =
            defaultHeaders.newBuilder().add(
                decodeString("", 58308 - MotionEvent.axisFromString("")),
                createAuthHeader(decodeString("", 58146 - TextUtils.lastIndexOf("", '0', 0, 0)), apiPath)
            )
                .build()
        // The request model is encrypted before it is sent.
        val body = encryptBody(request)
        // Tells the data provider to parse the reply as the encrypted envelope type.
        val type = EncDataModelTypeToken().type
        val result = this.dataProvider.post<BaseEncDataModel>(
            url,
            headers,
            body,
            type
        )
        // Converts the envelope result into a NetworkResult of the verify-wallet model.
        return result.decode(ProvisioningModels.VerifyWalletResponseModel::class.java)
    }

    private companion object {
        /**
         * XORed with a second literal to form the mask applied to every transformed character.
         */
        private const val CHAR_MASK = -2864462520418916810L
        /**
         * Keys into ReflectionCache.methodCache for the per-character transform and for the
         * index-advancing method.
         */
        private const val TRANSFORM_METHOD_ID = -1558846067
        private const val ADVANCE_METHOD_ID = 2069298267

        /**
         * Decodes an encoded string character by character through reflectively loaded helpers.
         */
        private fun decodeString(encoded: String, key: Int): String {
            // The first loop transforms each character into values, and the second narrows those
            // values back to chars; both loops step through advance rather than incrementing the
            // index here.
            val chars = encoded.toCharArray()
            val holder = DimensionHolder()
            // The holder carries the key into each reflective call, and the same holder is passed
            // as both object arguments.
            holder.key = key
            val values = LongArray(chars.size)
            holder.index = 0
            while (holder.index < chars.size) {
                val index = holder.index
                val transform = cachedMethod(TRANSFORM_METHOD_ID) {
                    (ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0),
                        (10323 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        ExpandableListView.getPackedPositionChild(0L) + 51
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                }
                // Each character code is passed with the holder to the transform, and the Long it
                // returns is XORed with the combined mask.
                values[index] = (invokeUnwrapped(transform, chars[index].code, holder, holder) as Long) xor
                        (CHAR_MASK xor 0x7cc6b8b03f121515L)
                // The loop relies on this call to move holder.index forward, since nothing else
                // here changes it.
                advance(holder) {
                    val length = PointF.length(0.0f, 0.0f)
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    ReflectionCache.loadClass(
                        if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1,
                        ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 10322).toChar(),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 50
                    )
                }
            }
            val result = CharArray(chars.size)
            holder.index = 0
            while (holder.index < chars.size) {
                val index = holder.index
                // Only the low 16 bits of each value survive, through toInt and then toChar.
                result[index] = values[index].toInt().toChar()
                advance(holder) {
                    ReflectionCache.loadClass(
                        Process.myTid() shr 22,
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 10323).toChar(),
                        50 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    )
                }
            }
            // Interning returns the canonical String instance for equal contents.
            return String(result).intern()
        }

        /**
         * Because the method is cached under one id, only the first lookup ever runs; later
         * lambdas, including the one from the second loop, are ignored.
         */
        private fun advance(holder: DimensionHolder, lookup: () -> Any?) {
            val method = cachedMethod(ADVANCE_METHOD_ID) {
                (lookup() as Class<*>).getMethod("", Any::class.java, Any::class.java)
            }
            invokeUnwrapped(method, holder, holder)
        }

        /**
         * Runs lookup only on a cache miss and stores its result under id in the cache shared
         * through ReflectionCache.
         */
        private fun cachedMethod(id: Int, lookup: () -> Method): Method {
            val cache = ReflectionCache.methodCache
            var method = cache[id]
            if (method == null) {
                method = lookup()
                cache[id] = method
            }
            return method as Method
        }

        // Rethrows the underlying cause of a failed reflective call when there is one.
        private fun invokeUnwrapped(method: Method, vararg args: Any?): Any? =
            try {
                // A null receiver means the methods are invoked as static.
                method.invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the called method, so the cause is
                // rethrown; a throwable with no cause goes out unchanged.
                throw e.cause ?: e
            }
    }
}
