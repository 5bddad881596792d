/*
 * Wraps the platform tap-and-pay client for a card push-provisioning flow. Actions that need the
 * user (choosing a token, creating a wallet, push tokenizing, tokenizing) are handed to the client
 * with the caller's activity and request code, so their outcome arrives through that activity's
 * result handling rather than here. Lookups (token list, active wallet, stable hardware id) run as
 * client tasks whose completion becomes a listener callback or, for the hardware id, a suspending
 * result. Wallet error texts are built per instance by the companion's decodeString, which reads
 * seed and table state shared in the companion.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.FlagHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.suspendCoroutine

internal class PushProvisionManager(
    context: Context
) {

    /**
     * One client per manager, created from the constructor's context; every public method goes
     * through it.
     */
    private val provider: TapAndPayClient = TapAndPay.getClient(context)

    /**
     * Maps a status code to a message, each built by decodeString and interned so equal texts
     * share one instance. getMessage falls back to the entry for 8, so that key must stay in this
     * map.
     */
    private val errorMessages: Map<Int, String> =
        mapOf(
            8 to decodeString(
                (-16 - TextUtils.getTrimmedLength("")).toByte(),
                -8 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                1579567373 - TypedValue.complexToFloat(0).let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 },
                1338669020 - KeyEvent.keyCodeFromString(""),
                (108 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort()
            ).intern(),
            15005 to decodeString(
                (-44 - (Process.myPid() shr 22)).toByte(),
                ExpandableListView.getPackedPositionType(0L) - 8,
                SystemClock.uptimeMillis().compareTo(0L) + 1579567415,
                1338669020 - (Process.myPid() shr 22),
                (AudioTrack.getMinVolume().let { if (it > 0.0F) 1 else if (it == 0.0F) 0 else -1 } + 97).toShort()
            ).intern(),
            15009 to decodeString(
                (100 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toByte(),
                -8 - Color.argb(0, 0, 0, 0),
                KeyEvent.keyCodeFromString("") + 1579567488,
                1338669019 - ExpandableListView.getPackedPositionChild(0L),
                (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 108).toShort()
            ).intern(),
            15 to decodeString(
                (TextUtils.indexOf("", "") + 28).toByte(),
                TextUtils.indexOf("", '0') - 7,
                1579567587 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                1338669020 - View.getDefaultSize(0, 0),
                (-31 - (Process.myPid() shr 22)).toShort()
            ).intern()
        )

    fun startProvisioning(
        activity: Activity,
        appId: String,
        cardBrand: ProvisioningModels.CardBrand,
        requestCode: Int,
    ) {
        // No result is returned here; the caller must watch for requestCode in its activity
        // result. The brand reaches the client as the number from networkId.
        provider.selectToken(activity, appId, cardBrand.networkId(), requestCode)
    }

    fun fetchCards(onCardInfoListener: TokenInfoListener) {
        // On failure the exception text is logged and onTokensUnavailable is called, and the early
        // return keeps onTokensLoaded from also firing; on success the task result is passed on
        // unchanged.
        provider.listTokens().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                val error: Exception? = task.exception
                Logger.log(error.toString())
                onCardInfoListener.onTokensUnavailable()
                return@addOnCompleteListener
            }
            onCardInfoListener.onTokensLoaded(task.result)
        }
    }

    fun loadCardState(listener: TokenListener) {
        // Three outcomes: a non-blank wallet id gives WalletExists, a successful task with a null
        // or blank id gives ErrorRetrievingWallet with a decoded message, and a failed task goes
        // through getMessage.
        provider.getActiveWalletId().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val walletId = task.result
                if (walletId.isNullOrBlank()) {
                    listener.onResult(
                        WalletState.ErrorRetrievingWallet(
                            decodeString(
                                (-33 - TextUtils.indexOf("", '0', 0)).toByte(),
                                -8 - Gravity.getAbsoluteGravity(0, 0),
                                KeyEvent.normalizeMetaState(0) + 1579567615,
                                Color.argb(0, 0, 0, 0) + 1338669020,
                                (-55 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toShort()
                            ).intern()
                        )
                    )
                } else {
                    listener.onResult(WalletState.WalletExists(walletId))
                }
            } else {
                // This branch relies on the failed task carrying an ApiException; its status code
                // picks Idle or an error state in getMessage.
                listener.onResult(
                    getMessage((task.exception!! as ApiException).statusCode)
                )
            }
        }
    }

    /**
     * Suspends until getStableHardwareId completes. CompletionListener resumes with the id, or an
     * empty string when the result is null, and throws the task's exception or a
     * CancellationException when it fails, so callers must be ready to catch those.
     */
    suspend fun awaitResult() = suspendCoroutine<String> { continuation ->
        provider.getStableHardwareId().addOnCompleteListener(
            CompletionListener(continuation)
        )
    }


    fun launchPushFlow(activity: Activity, requestCode: Int) {
        // Like the other launch methods, the outcome returns to the activity under requestCode.
        provider.createWallet(activity, requestCode)
    }

    fun tokenize(
        activity: Activity,
        requestCode: Int,
        opaquePaymentCard: ByteArray,
        address: UserAddress,
        lastDigits: String,
        cardBrand: ProvisioningModels.CardBrand,
    ) {
        // Built from the card bytes, both brand codes and a display name such as VISA...1234 when
        // lastDigits is 1234; lastDigits is also set on its own.
        val builder = PushTokenizeRequest.Builder()
        builder.setOpaquePaymentCard(opaquePaymentCard)
        builder.setNetwork(cardBrand.networkTypeCode())
        builder.setTokenServiceProvider(cardBrand.networkId())
        builder.setDisplayName("${cardBrand.name}...$lastDigits")
        builder.setLastDigits(lastDigits)
        builder.setUserAddress(address)
        val request: PushTokenizeRequest = builder.build()

        provider.pushTokenize(activity, request, requestCode)
    }

    fun startTokenization(
        activity: Activity,
        requestCode: Int,
        opaquePaymentCard: String,
        cardBrand: ProvisioningModels.CardBrand,
        cardHolderName: String
    ) {
        // One argument joins the brand name and the opaquePaymentCard string with three dots, for
        // example MASTER_CARD...abc, next to the brand's two numeric codes.
        provider.tokenize(
            activity,
            cardHolderName,
            cardBrand.networkId(),
            cardBrand.name + "..." + opaquePaymentCard,
            cardBrand.networkTypeCode(),
            requestCode
        )
    }

    /**
     * Both mappings give the same number for a given brand. As when expressions over the enum they
     * must be exhaustive, so a new brand will not compile until each gets a branch.
     */
    private fun ProvisioningModels.CardBrand.networkId() = when (this) {
        ProvisioningModels.CardBrand.VISA -> 4
        ProvisioningModels.CardBrand.MASTER_CARD -> 3
    }

    private fun ProvisioningModels.CardBrand.networkTypeCode() = when (this) {
        ProvisioningModels.CardBrand.VISA -> 4
        ProvisioningModels.CardBrand.MASTER_CARD -> 3
    }

    /**
     * 15002 yields Idle rather than an error. Any other code gives ErrorRetrievingWallet: 15009
     * uses its own entry, while an unlisted code such as 17 uses the entry stored under 8.
     */
    private fun getMessage(errorCode: Int) =
        if (errorCode == 15002) {
            WalletState.Idle
        } else {
            WalletState.ErrorRetrievingWallet(
                if (errorMessages.containsKey(errorCode)) {
                    errorMessages[errorCode]
                } else {
                    errorMessages[8]
                }.toString()
            )
        }

    /**
     * Shared by all instances: every decodeString call reads the mask, seeds and tables below.
     */
    private companion object {

        /**
         * Applied by XOR to seeds and table entries; after toInt and then toByte or toShort, only
         * its low 8 or 16 bits affect the result.
         */
        const val MASK = -0x0C657B2C2B18F07FL

        private var seedA: Int = 1691518954

        private var seedB: Int = -723054714

        private var seedC: Int = 1967044978

        /**
         * Read in place of byteTable by the branches below whenever byteTable is null.
         */
        private var shortTable: ShortArray? = null

        private var byteTable: ByteArray? = byteArrayOf(
            -91, 96, 9, 35, 4, 19, -53, 88, 17, 25, 32, 19, 23, 10, 11, -49, 97, 28, 34, 32, -71, 92,
            24, 17, 22, -67, 96, 37, 31, 9, 12, 33, -54, 109, -4, 23, -76, 97, 31, 11, 28, 4, -20, -64, 55, -6, 72, 73,
            -15, -73, -109, -15, -1, 73, -9, -13, 77, 65, -25, 69, -9, 72, -10, -73, -117, -75, -103, -14, -28, 69, -94,
            -106, -15, -11, -72, -122, 79, -15, -82, -113, -12, 76, 71, -27, -11, -82, -113, 73, 62, -98, -113, 68, 72,
            -34, 72, 72, -9, -76, -122, 75, 77, -9, -6, 79, -80, -109, -22, 69, -94, -113, 77, -15, 74, -14, 26, -38,
            -59, -82, -88, 120, -123, -84, 118, -88, -126, 120, -88, 70, -36, -123, 64, -14, -77, 127, -86, 65, -14,
            -79, 121, -87, -125, 125, -88, 75, -14, -84, -89, 71, -11, -84, 64, -28, -125, -79, -84, 116, 58, -14, -83,
            -115, -81, -80, -81, 75, -89, -15, -82, 121, -92, -118, -79, -75, -84, -81, 123, 126, 56, -36, -123, 120,
            -89, 71, -31, 122, -128, 57, -14, -80, -123, 120, -92, 122, -125, -94, -124, 56, -33, 116, 120, 65, -36,
            -123, 64, -42, -109, -88, 75, -14, -80, 116, -77, 123, 99, -105, 68, -125, -72, -13, 62, -125, -126, -74,
            -119, -26, 78, -67, -80, -118, -74, -82, -113, -20, 91, -94, -115, -22, 71, -123, -71, -126, -70, -46, -74,
            -100, -99, -102, -127, -81, -38, -103, -50, 126, -121, 21, -78, -128, 5, -90, -48, -103, -94, -61, 110, 5,
            -42, -86, 91, 13, -50, -90, -54, -103, -89, -101, -103, -57, -101, 106, 12, -47, -85, -60, 109, 5, -90, -48,
            -103, -94, -61, 110, 5, -90, -41, 94, -2, -79, -88, -119, 18, -48, -100, -47, -103, -127
        )

        // Rebuilds an obfuscated string from the tables, using helper methods resolved by reflection.
        private fun decodeString(
            key: Byte,
            lengthSeed: Int,
            offset: Int,
            stepSeed: Int,
            shift: Short
        ): String {
            // holder carries the read position, a running count and the previous and current
            // characters between the reflective call and the loop below.
            val holder = FlagHolder()
            val builder = StringBuilder()
            val seed = seedB
            // The length comes from invoking the reflected method A with lengthSeed and seedB; a
            // result of -1 switches to reading the length from the tables instead.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seed
                args[0] = lengthSeed
                val cache = ReflectionCache.cache
                // Each reflected method is looked up once and stored in ReflectionCache under a
                // fixed key, so later calls reuse it. The same key is filled at a second site
                // below for the same name and signature, so whichever runs first populates it.
                var method = cache[-6595658]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        KeyEvent.getDeadChar(0, 0),
                        (10323 - TextUtils.indexOf("", "", 0)).toChar(),
                        (ViewConfiguration.getScrollBarSize() shr 8) + 50
                    ) as Class<*>
                    method = owner.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-6595658] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException;
                // rethrowing the cause hands callers the original throwable.
                throw e.cause ?: e
            }
            val usesLookup = if (length == -1) 1 else 0

            if (usesLookup != 0) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val value = table[index]
                        // Each entry is passed through the reflected method z into a fresh array;
                        // byteTable itself is not modified.
                        val converted: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectionCache.cache
                            var method = cache[-1909851594]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    ViewConfiguration.getWindowTouchSlop() shr 8,
                                    (10323 - Drawable.resolveOpacity(0, 0)).toChar(),
                                    TextUtils.indexOf("", '0', 0, 0) + 51
                                ) as Class<*>).getMethod("z", Int::class.javaPrimitiveType)
                                cache[-1909851594] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = converted
                        index++
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val seedValue = seedC
                    // The start index comes from A with offset and seedC.
                    val start: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = seedValue
                        args[0] = offset
                        val cache = ReflectionCache.cache
                        var method = cache[-6595658]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                -1 - MotionEvent.axisFromString(""),
                                (10324 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                                50 - View.getDefaultSize(0, 0)
                            ) as Class<*>
                            method = owner.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-6595658] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The byte at start, masked, plus masked seedB, truncated back to a byte,
                    // becomes the length.
                    length = ((source!![start].toLong() xor MASK).toInt().toByte() + (seedB.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // Without a byte table the length is read from shortTable at offset plus
                    // masked seedC in the same way, but truncated to a short.
                    length = ((shortTable!![offset + (seedC.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() + (seedB.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips all decoding, so the result is the empty string.
            if (length > 0) {
                // The position starts at offset + length - 2 plus masked seedC, plus one in lookup
                // mode; the loop below walks it downward one entry per character.
                holder.position = offset + length - 2 + (seedC.toLong() xor MASK).toInt() + (if (usesLookup != 0) 1 else 0)
                val stepSeedValue = seedA
                // C receives the holder, stepSeed, seedA and the builder, and its return value is
                // used as the builder; the first character appended is then holder.currentChar.
                val appended: Any = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = stepSeedValue
                    args[1] = stepSeed
                    args[0] = holder
                    val cache = ReflectionCache.cache
                    var method = cache[-346937576]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            View.getDefaultSize(0, 0),
                            (10324 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 50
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
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(holder.currentChar)
                holder.previousChar = holder.currentChar
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // Selects byte entries when byteTable exists, otherwise short entries from
                // shortTable.
                val fromBytes = if (table != null) 1 else 0
                holder.count = 1
                // Appends length - 1 more characters after the first, so the total equals length.
                // Each one is the previous character plus the masked entry and shift, truncated
                // and XORed with key; with a previous code of 100, a truncated sum of 5 and key 3,
                // 5 xor 3 is 6, giving code 106.
                while (holder.count < length) {
                    if (fromBytes != 0) {
                        val value = (byteTable!![holder.position--].toLong() xor MASK).toInt().toByte()
                        holder.currentChar = (holder.previousChar.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        val value = (shortTable!![holder.position--].toLong() xor MASK).toInt().toShort()
                        holder.currentChar = (holder.previousChar.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(holder.currentChar)
                    holder.previousChar = holder.currentChar
                    holder.count = holder.count + 1
                }
            }
            return builder.toString()
        }

    }
}
