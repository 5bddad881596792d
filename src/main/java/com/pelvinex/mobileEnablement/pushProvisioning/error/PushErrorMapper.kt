/*
 * Converts failures from the network layer, the in-app core and token-detail lookups into VPError
 * values, each carrying the correlation id read from the SDK config. mapNetworkError picks a type
 * from the NetworkError subtype. A server error other than 401 has its message parsed as a JSON
 * ApiErrorDetail by mapErrorJson, which compares the reason with strings that decode rebuilds on
 * every call. decode reads keys and a table stored by initKeys during object initialization, and
 * calls helper methods it fetches through ReflectionCache. mapVICError and mapErrorDetail are
 * mostly fixed tables, and mapVICError hands authorization failures to mapNetworkError.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.error

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.FlagHolder
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorDetailCode
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ApiErrorDetail
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import java.lang.reflect.Method
import java.net.HttpURLConnection

/**
 * A singleton, so the key fields below and correlationId are shared by every caller for the whole
 * process.
 */
object PushErrorMapper {

    /**
     * Table entries and the indexKey and lengthKey seeds are XORed with this constant inside
     * decode before being truncated to Int, Byte or Short. Changing it changes every string decode
     * produces.
     */
    private const val XOR_KEY = -0x0c657b2c2b18f07fL

    /**
     * Written only by initKeys and read only by decode. They are mutable because the init block
     * assigns them after the object's property initializers have run.
     */
    private var lengthKey = 0
    private var indexKey = 0
    private var charKey = 0
    /**
     * initKeys never assigns this, so it stays null and decode always takes its byteTable
     * branches.
     */
    private var shortTable: ShortArray? = null
    private var byteTable: ByteArray? = null

    /**
     * Computed once, when the object is first initialized, so a correlation id changed later in
     * the config is not seen here. A null id becomes an empty string.
     */
    private val correlationId: String = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId.orEmpty()

    /**
     * errorType is used only as the fallback for subtypes that match no other branch. A null
     * networkError, which is the default, reaches the innermost else and returns errorType
     * unchanged.
     */
    fun mapNetworkError(
        errorType: VPErrorType,
        networkError: NetworkError? = null
    ): VPError {
        return when (networkError) {
            is NetworkError.NoNetwork -> {
                // NoNetwork always wins and ignores errorType.
                VPError(VPErrorType.NetworkFailure, VPErrorType.NetworkFailure.code, VPErrorType.NetworkFailure.description, correlationId)
            }
            else -> {
                when (networkError) {
                    is NetworkError.Server -> {
                        when (networkError.httpStatusCode) {
                            // A 401 clears the stored session before returning SessionExpired. The
                            // side effect runs every time a 401 is mapped, including through
                            // mapVICError.
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                // Device Session is no longer valid clear the cache and session from local storage
                                VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.clearSessionData()
                                VPError(VPErrorType.SessionExpired, VPErrorType.SessionExpired.code, VPErrorType.SessionExpired.description, correlationId)
                            }
                            else -> {
                                // For any other status, the server message is treated as a JSON
                                // error body rather than plain text.
                                mapErrorJson(networkError.message)
                            }
                        }
                    }
                    is NetworkError.Timeout, is NetworkError.Unknown -> {
                        // Timeout and Unknown both collapse to the generic ApiError whatever
                        // errorType the caller passed.
                        VPError(VPErrorType.ApiError, VPErrorType.ApiError.code, VPErrorType.ApiError.description, correlationId)
                    }
                    else -> {
                        VPError(errorType, errorType.code, errorType.description, correlationId)
                    }
                }
            }
        }
    }


    /**
     * A null description, a JsonSyntaxException, or a null body or reason all fall through to the
     * ApiError return at the end. Only JsonSyntaxException is caught; anything else Gson throws
     * reaches the caller.
     */
    private fun mapErrorJson(description: String?): VPError {
        description?.let {
            try {
                val errorBody = Gson().fromJson(description, ApiErrorDetail::class.java)
                errorBody?.reason?.let {
                    // Kotlin compares a String subject with equals, so matching is exact and
                    // case-sensitive, and intern has no effect on the result. The branches are
                    // tried in order, and each one runs decode again, so a reason that matches
                    // nothing costs five decodes.
                    when (it) {
                        decode(
                            (AndroidCharacter.getMirror('0').code - 2).toByte(),
                            -54 - TypedValue.complexToFraction(0, 0.0F, 0.0F).let { fraction -> if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1 },
                            KeyEvent.getDeadChar(0, 0) + 1888735043,
                            Color.argb(0, 0, 0, 0) + 369212329,
                            (TextUtils.indexOf("", '0') + 1).toShort()
                        ).intern() -> {
                            // Only this reason keeps the server's own messages. The other known
                            // reasons map to fixed types with fixed descriptions.
                            return mapErrorResponse(errorBody)
                        }
                        // Each branch returns straight out of mapErrorJson, so the let block never
                        // yields a value.
                        decode(
                            (-92 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
                            -54 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { degrees -> if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1 },
                            1888735016 - TextUtils.lastIndexOf("", '0', 0),
                            View.resolveSize(0, 0) + 369212329,
                            Color.blue(0).toShort()
                        ).intern() -> {
                            return VPError(VPErrorType.PayloadDecryptionFailed, VPErrorType.PayloadDecryptionFailed.code, VPErrorType.PayloadDecryptionFailed.description, correlationId)
                        }
                        decode(
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 56).toByte(),
                            -54 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            1888735026 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 369212329,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort()
                        ).intern() -> {
                            return VPError(VPErrorType.SDKLockout, VPErrorType.SDKLockout.code, VPErrorType.SDKLockout.description, correlationId)
                        }
                        decode(
                            ((Process.myPid() shr 22) + 56).toByte(),
                            -54 - (ViewConfiguration.getTouchSlop() shr 8),
                            1888735035 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            369212329 - View.MeasureSpec.getSize(0),
                            (ViewConfiguration.getScrollBarSize() shr 8).toShort()
                        ).intern() -> {
                            return VPError(VPErrorType.InvalidNonce, VPErrorType.InvalidNonce.code, VPErrorType.InvalidNonce.description, correlationId)
                        }
                        decode(
                            (((Process.getThreadPriority(0) + 20) shr 6) + 113).toByte(),
                            Color.rgb(0, 0, 0) + 16777162,
                            KeyEvent.normalizeMetaState(0) + 1888735007,
                            369212347 - Drawable.resolveOpacity(0, 0),
                            (48 - AndroidCharacter.getMirror('0').code).toShort()
                        ).intern() -> {
                            return VPError(VPErrorType.InvalidCardId, VPErrorType.InvalidCardId.code, VPErrorType.InvalidCardId.description, correlationId)
                        }
                        else -> return VPError(VPErrorType.ApiError, VPErrorType.ApiError.code, VPErrorType.ApiError.description, correlationId)
                    }
                }

            } catch (e: JsonSyntaxException) {
                // The exception is logged and swallowed, so a malformed body becomes a plain
                // ApiError.
                Logger.log("JsonSyntaxException ${e.stackTrace}")
            }
        }
        // Shared fallback for every path above that did not return.
        return VPError(VPErrorType.ApiError, VPErrorType.ApiError.code, VPErrorType.ApiError.description, correlationId)
    }

    /**
     * Always yields InvalidInfo; only the description varies. An empty or null message list gets a
     * fixed decoded description. Otherwise the description is built from the messages.
     */
    private fun mapErrorResponse(errorBody: ApiErrorDetail): VPError {
        val errorMessages = errorBody.errorMessages
        return if (errorMessages == null || errorMessages.isEmpty()) {
            VPError(
                VPErrorType.InvalidInfo,
                VPErrorType.InvalidInfo.code,
                decode(
                    (KeyEvent.normalizeMetaState(0) - 77).toByte(),
                    KeyEvent.getDeadChar(0, 0) - 54,
                    1888734924 - TextUtils.indexOf("", '0'),
                    MotionEvent.axisFromString("") + 369212345,
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort()
                ).intern(),
                correlationId
            )
        } else {
            var errorDescription = ""
            for (index in errorMessages.indices) {
                if (errorMessages[index].message != null) {
                    // Null messages are skipped, and every index after 0 is prefixed with " & ".
                    // For example, messages "A", null and "B" give "A & B". If every message is
                    // null, the description is empty.
                    errorDescription += if (index != 0) {
                        " & " + errorMessages[index].message
                    } else {
                        errorMessages[index].message
                    }
                }
            }
            VPError(VPErrorType.InvalidInfo, VPErrorType.InvalidInfo.code, errorDescription, correlationId)
        }
    }

    /**
     * The when has no else, so as an expression it must cover every ErrorDetailCode. A new code
     * will not compile until it is mapped here. Most codes map to the VPErrorType of the same
     * name. InvalidOperationInput, InvalidRequest, TokenStatusExists, TokenNotFound and
     * FeatureNotSupported map to TLCM-prefixed types.
     */
    fun mapErrorDetail(error: TokenDetailsError): VPError {
        return when (error.errorCode) {
            ErrorDetailCode.ApiError -> {
                VPError(VPErrorType.ApiError, VPErrorType.ApiError.code, VPErrorType.ApiError.description, correlationId)
            }
            ErrorDetailCode.DeviceAuthenticationFailed -> {
                VPError(VPErrorType.DeviceAuthenticationFailed, VPErrorType.DeviceAuthenticationFailed.code, VPErrorType.DeviceAuthenticationFailed.description, correlationId)
            }
            ErrorDetailCode.DeviceRootDetection -> {
                VPError(VPErrorType.DeviceRootDetection, VPErrorType.DeviceRootDetection.code, VPErrorType.DeviceRootDetection.description, correlationId)
            }
            ErrorDetailCode.EmptyAppId -> {
                VPError(VPErrorType.EmptyAppId, VPErrorType.EmptyAppId.code, VPErrorType.EmptyAppId.description, correlationId)
            }
            ErrorDetailCode.EmptyEncryptedPayload -> {
                VPError(VPErrorType.EmptyEncryptedPayload, VPErrorType.EmptyEncryptedPayload.code, VPErrorType.EmptyEncryptedPayload.description, correlationId)
            }
            ErrorDetailCode.HookDetection -> {
                VPError(VPErrorType.HookDetection, VPErrorType.HookDetection.code, VPErrorType.HookDetection.description, correlationId)
            }
            ErrorDetailCode.InvalidCardId -> {
                VPError(VPErrorType.InvalidCardId, VPErrorType.InvalidCardId.code, VPErrorType.InvalidCardId.description, correlationId)
            }
            ErrorDetailCode.InvalidNonce -> {
                VPError(VPErrorType.InvalidNonce, VPErrorType.InvalidNonce.code, VPErrorType.InvalidNonce.description, correlationId)
            }
            ErrorDetailCode.InvalidOperationInput -> {
                VPError(VPErrorType.TLCMInvalidOperationInput, VPErrorType.TLCMInvalidOperationInput.code, VPErrorType.TLCMInvalidOperationInput.description, correlationId)
            }
            ErrorDetailCode.InvalidRequest -> {
                VPError(VPErrorType.TLCMInvalidRequest, VPErrorType.TLCMInvalidRequest.code, VPErrorType.TLCMInvalidRequest.description, correlationId)
            }
            ErrorDetailCode.NetworkFailure -> {
                VPError(VPErrorType.NetworkFailure, VPErrorType.NetworkFailure.code, VPErrorType.NetworkFailure.description, correlationId)
            }
            ErrorDetailCode.PayloadDecryptionFailed -> {
                VPError(VPErrorType.PayloadDecryptionFailed, VPErrorType.PayloadDecryptionFailed.code, VPErrorType.PayloadDecryptionFailed.description, correlationId)
            }
            ErrorDetailCode.PlayIntegrityCheckFailed -> {
                VPError(VPErrorType.PlayIntegrityCheckFailed, VPErrorType.PlayIntegrityCheckFailed.code, VPErrorType.PlayIntegrityCheckFailed.description, correlationId)
            }
            ErrorDetailCode.SDKLockout -> {
                VPError(VPErrorType.SDKLockout, VPErrorType.SDKLockout.code, VPErrorType.SDKLockout.description, correlationId)
            }
            ErrorDetailCode.SessionExpired -> {
                VPError(VPErrorType.SessionExpired, VPErrorType.SessionExpired.code, VPErrorType.SessionExpired.description, correlationId)
            }
            ErrorDetailCode.TokenStatusExists -> {
                VPError(VPErrorType.TLCMTokenStatusExists, VPErrorType.TLCMTokenStatusExists.code, VPErrorType.TLCMTokenStatusExists.description, correlationId)
            }
            ErrorDetailCode.TokenNotFound -> {
                VPError(VPErrorType.TLCMTokenNotFound, VPErrorType.TLCMTokenNotFound.code, VPErrorType.TLCMTokenNotFound.description, correlationId)
            }
            ErrorDetailCode.FeatureNotSupported -> {
                VPError(VPErrorType.TLCMFeatureNotSupported, VPErrorType.TLCMFeatureNotSupported.code, VPErrorType.TLCMFeatureNotSupported.description, correlationId)
            }
        }
    }

    fun mapVICError(error: VICError): VPError {
        // NoNetwork takes priority over errorType. Any other network error falls through the empty
        // else to the errorType mapping below.
        error.networkError?.let {
            when (it) {
                is NetworkError.NoNetwork -> {
                    return VPError(VPErrorType.NetworkFailure, VPErrorType.NetworkFailure.code, VPErrorType.NetworkFailure.description, correlationId)
                }
                else -> {
                }
            }
        }

        return when (error.errorType) {
            VICErrorType.EmptyAppId -> {
                VPError(VPErrorType.EmptyAppId, VPErrorType.EmptyAppId.code, VPErrorType.EmptyAppId.description, correlationId)
            }

            // Registration and authentication failures are reported to callers as the same
            // DeviceAuthenticationFailed type.
            VICErrorType.DeviceRegistrationFailed,
            VICErrorType.DeviceAuthenticationFailed -> {
                VPError(VPErrorType.DeviceAuthenticationFailed, VPErrorType.DeviceAuthenticationFailed.code, VPErrorType.DeviceAuthenticationFailed.description, correlationId)
            }

            VICErrorType.DeviceRootDetection -> {
                VPError(VPErrorType.DeviceRootDetection, VPErrorType.DeviceRootDetection.code, VPErrorType.DeviceRootDetection.description, correlationId)
            }

            VICErrorType.HookDetection -> {
                VPError(VPErrorType.HookDetection, VPErrorType.HookDetection.code, VPErrorType.HookDetection.description, correlationId)
            }

            VICErrorType.PlayIntegrityCheckFailed -> {
                VPError(VPErrorType.PlayIntegrityCheckFailed, VPErrorType.PlayIntegrityCheckFailed.code, VPErrorType.PlayIntegrityCheckFailed.description, correlationId)
            }

            VICErrorType.DeviceAuthorizationFailed -> {
                // This reuses the network mapping with ApiError as the fallback. A 401 here
                // therefore also clears the session, and a null networkError yields ApiError.
                mapNetworkError(VPErrorType.ApiError, error.networkError)
            }
        }
    }

    init {
        // Kotlin runs property initializers and init blocks in declaration order. The keys are set
        // after correlationId, but before any method of the object can be called from outside.
        initKeys()
    }

    // Rebuilds an encoded string from the key table; helper methods are looked up reflectively
    private fun decode(mask: Byte, lengthSeed: Int, startIndex: Int, charSeed: Int, offset: Short): String {
        // decode turns an encoded string back into text. holder carries the table cursor (flags),
        // the current character (separator), the previous character (marker) and the count (size)
        // between this method and the reflective helper C. The length comes from helper A, called
        // with lengthSeed and lengthKey. The first character comes from C, and each later
        // character is the previous character plus one table entry transformed by offset and mask.
        val holder = FlagHolder()
        val builder = StringBuilder()
        var length = try {
            val cache = ReflectionCache.methodCache
            // A is cached under this key and looked up again under the same key below. Whichever
            // lookup runs first serves both, so both resolveClass calls must name the same class.
            var method = cache[-6595658]
            if (method == null) {
                val owner = ReflectionCache.resolveClass(
                    ViewConfiguration.getWindowTouchSlop() shr 8,
                    (10323 - TextUtils.getOffsetAfter("", 0)).toChar(),
                    TextUtils.getTrimmedLength("") + 50
                ) as Class<*>
                // getMethod needs primitive int parameter types. A missing method throws
                // NoSuchMethodException, which the catch rethrows as is, because its cause is
                // null.
                method = owner.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-6595658] = method
            }
            (method as Method).invoke(null, lengthSeed, lengthKey) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps a helper's exception in InvocationTargetException. Rethrowing
            // the cause lets callers see the helper's own exception.
            throw e.cause ?: e
        }
        // A result of -1 selects a second path in which the length is read from the table instead.
        val inverted = length == -1
        if (inverted) {
            var table = byteTable
            if (table != null) {
                // A transformed copy of byteTable is built element by element through helper z.
                // The field itself is not modified.
                val decoded = ByteArray(table.size)
                for (index in table.indices) {
                    val value = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1909851594]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                -1 - TextUtils.indexOf("", '0'),
                                (Gravity.getAbsoluteGravity(0, 0) + 10323).toChar(),
                                50 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>).getMethod("z", Int::class.javaPrimitiveType)
                            cache[-1909851594] = method
                        }
                        (method as Method).invoke(null, table[index].toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                }
                table = decoded
            }
            // The length is recomputed from byteTable at the position that A returns for
            // startIndex and indexKey. The entry is XORed, truncated to a byte and shifted by the
            // decoded lengthKey.
            length = if (table != null) {
                val position = try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-6595658]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            Color.red(0),
                            (10323 - Color.alpha(0)).toChar(),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 50
                        ) as Class<*>
                        method = owner.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[-6595658] = method
                    }
                    (method as Method).invoke(null, startIndex, indexKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((byteTable!![position].toLong() xor XOR_KEY).toInt().toByte() + (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
            } else {
                ((shortTable!![startIndex + (indexKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
            }
        }
        // A length of zero or less skips decoding, and the method returns an empty string.
        if (length > 0) {
            // flags points at the last table entry the string uses, and the loop walks down from
            // it. For example, with length 4 the loop reads flags, flags - 1 and flags - 2. Those
            // three entries plus C's first character make four characters. The inverted path
            // starts one entry higher.
            holder.flags = startIndex + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt() + (if (inverted) 1 else 0)
            val first = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-346937576]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        ViewConfiguration.getMaximumFlingVelocity() shr 16,
                        (ExpandableListView.getPackedPositionChild(0L) + 10324).toChar(),
                        50 - TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>
                    method = owner.getMethod(
                        "C",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    cache[-346937576] = method
                }
                (method as Method).invoke(null, holder, charSeed, charKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (first as StringBuilder).append(holder.separator)
            holder.marker = holder.separator
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (index in table.indices) {
                    decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                }
                table = decoded
            }
            // Because initKeys always sets byteTable, fromBytes is true after initialization.
            val fromBytes = table != null
            holder.size = 1
            // size starts at 1 for the character already produced, so the loop runs length - 1
            // times.
            while (holder.size < length) {
                if (fromBytes) {
                    val value = (byteTable!![holder.flags--].toLong() xor XOR_KEY).toInt().toByte()
                    // Each new character code is the previous code plus ((entry + offset)
                    // truncated to a byte, XOR mask). For example, entry 120 with offset 10 wraps
                    // from 130 to -126 before the XOR. With mask 0 and a previous code of 200, the
                    // result is 74.
                    holder.separator = (holder.marker.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                } else {
                    val value = (shortTable!![holder.flags--].toLong() xor XOR_KEY).toInt().toShort()
                    holder.separator = (holder.marker.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                }
                builder.append(holder.separator)
                holder.marker = holder.separator
                holder.size++
            }
        }
        // Returns an empty string when length was not positive.
        return builder.toString()
    }

    // Seeds and table used by decode
    private fun initKeys() {
        // decode is only meaningful once these seeds are set. Their values, and XOR_KEY, fix every
        // string that decode produces.
        lengthKey = -723054668
        indexKey = 1535852210
        charKey = 1025067802
        // decode indexes into this table through indexKey and startIndex, and reads it backwards.
        // Inserting, removing or reordering entries shifts every decoded string.
        byteTable = byteArrayOf(-100, -114, 63, -61, 33, -57, 126, -128, 55, 58, -56, 52, 115, -107, 53, -52, 102, -119, -64, 32,
            -50, -53, 46, 2, -64, -5, -54, 54, -57, 102, -97, 56, 51, -58, 102, -98, 33, 115, -98, 51, 60, -62, 54,
            62, -63, 96, -100, -49, 52, -60, 107, -97, 50, 60, 48, -58, -49, 48, 98, -125, -55, 102, -119, -53, 56,
            51, -63, -53, 103, -119, -63, 35, 115, -119, -36, 101, -58, -127, 53, 50, 49, 46, 84, -13, -16, -16, 9,
            40, -1, -3, 6, 7, 85, 36, -37, 37, -35, -4, 40, 39, 40, 85, -72, 70, -72, 64, 97, -75, -70, -75, 82,
            -70, -71, 70, 107, -75, -70, -75, 82, -82, -81, -81, 126, -93, -84, -93)
    }
}
