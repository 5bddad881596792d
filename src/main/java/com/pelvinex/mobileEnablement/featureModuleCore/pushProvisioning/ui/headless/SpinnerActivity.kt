/*
 * Runs a push-provisioning flow behind a progress spinner. start packs a payload and optional
 * identifiers into intent extras, and onCreate reads them back, then picks a service, a handler
 * and a view model by wallet type, initializes the view model and observes it. The view model's
 * state flag shows or hides the progress bar, and any event it emits finishes the activity. The
 * service and handler are lazy, so they are built on first access from onCreate, after walletType,
 * payload and walletSession are set. Extra keys and messages are built at runtime by decoding
 * helpers that route each step through reflectively resolved methods cached by integer key.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.mobileEnablement.pushProvisioning.R
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.codec.BlockCursor
import com.pelvinex.mobileEnablement.pushProvisioning.codec.KeyedCursor
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.KeyedDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.codec.ShiftCursor
import com.pelvinex.mobileEnablement.pushProvisioning.codec.StreamCursor
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.ProvisionViewModelFactory
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.PushProvisioningViewModelFactory
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.StatusViewModelFactory
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.marker.ProvisioningActivityHandler
import com.pelvinex.mobileEnablement.pushProvisioning.marker.SessionController
import com.pelvinex.mobileEnablement.pushProvisioning.marker.Tag
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayService
import com.pelvinex.mobileEnablement.pushProvisioning.view.ViewMarker
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.BaseViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.CardProvisionViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.PushProvisionViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.PushProvisioningViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * payload, walletSession and viewModel are lateinit. onCreate must fill them before the lazy
 * service and handler or the lifecycle callbacks read them, or an
 * UninitializedPropertyAccessException is thrown.
 */
class SpinnerActivity : AppCompatActivity() {

    /**
     * Compared against VPSupportedWalletCode entry names to choose the service, handler and view
     * model. Null or any other value falls through to the else branches.
     */
    private var walletType: String? = null

    /**
     * Set only in the Samsung Pay, Google Pay and VCEH branches of onCreate. Every later callback
     * reads it.
     */
    private lateinit var viewModel: BaseViewModel
    private lateinit var walletSession: SamsungPayApi
    /**
     * Assigned only when the extras hold a parcelable under the payload key. Otherwise it stays
     * uninitialized, and reading it in a factory or the VCEH branch throws.
     */
    private lateinit var payload: ProvisioningPayload
    /**
     * Falls back to the empty string when the extras hold no card reference. It is passed to the
     * Google Pay and VCEH view model factories.
     */
    private var cardRef: String = ""
    /**
     * Read with a default of false and passed only to the Google Pay view model factory.
     */
    private var enabled: Boolean = false

    private lateinit var progressBar: ProgressBar
    /**
     * Required only by the VCEH branch. A null value there is logged and ends in an exception.
     */
    private var tokenId: String? = null
    /**
     * Passed to the VCEH factory as is, so it may be null.
     */
    private var sessionId: String? = null

    /**
     * Built once on first access and then reused. The factory reads session, payload and
     * walletSession at that moment, so the first access must follow the extras parsing and the
     * walletSession assignment in onCreate.
     */
    private val serviceLazy by lazy { ServiceFactory(this).createService() }
    /**
     * For Google Pay the handler casts service, so the first access to handler also forces the
     * service to be created.
     */
    private val handlerLazy by lazy { HandlerFactory(this).createHandler() }

    /**
     * Plain alias of walletType that the nested factories use to choose their branch.
     */
    private val session: String?
        get() = walletType

    private val service: ViewMarker
        get() = serviceLazy

    private val handler: Tag
        get() = handlerLazy


    /**
     * Chooses the concrete ViewMarker for the current wallet type, reading the activity's fields
     * directly when createService runs.
     */
    private class ServiceFactory(private val activity: SpinnerActivity) {
        fun createService(): ViewMarker {
            // Only Samsung Pay and Google Pay are handled. Any other value, VCEH and null
            // included, throws IllegalArgumentException, so the VCEH path in onCreate never
            // touches service.
            return when (activity.session) {
                // The Samsung Pay checker receives the status taken from walletSession when the
                // service is first built, plus a SamsungPayService wrapping the same session.
                VPSupportedWalletCode.SamsungPayPushProvision.name -> ProvisionStatusChecker(
                    activity.application,
                    activity.payload,
                    activity.walletSession.getStatus(),
                    SamsungPayService(activity.walletSession)
                )
                // The Google Pay handler receives the session object itself, not a status
                // snapshot.
                VPSupportedWalletCode.GooglePayPushProvision.name -> ProvisionTokenHandler(
                    activity.application,
                    activity.payload,
                    activity.walletSession
                )
                else -> throw IllegalArgumentException(decodeBlocks("", Color.blue(0) + 18).intern())
            }
        }

        companion object {
            /**
             * Each mix key is XORed with BLOCK_MASK and cut to 16 bits before use in a round. The
             * round keys go to the reflective helper unchanged.
             */
            private const val FIRST_MIX_KEY = '\uefbd'
            private const val FIRST_ROUND_KEY = '\uc6a5'
            private const val SECOND_MIX_KEY = '\uf24f'
            private const val SECOND_ROUND_KEY = '\ud949'
            private const val BLOCK_MASK = 0x34d6e6be9adf7449L

            // Decodes the encoded text two chars at a time, 16 rounds per pair through cached reflective helpers.
            private fun decodeBlocks(source: String, length: Int): String {
                // The source must have an even number of chars, because each pair reads index + 1
                // without a bound check.
                val chars = source.toCharArray()
                val cursor = BlockCursor()
                val result = CharArray(chars.size)
                cursor.index = 0
                val block = CharArray(2)
                while (cursor.index < chars.size) {
                    val index = cursor.index
                    block[0] = chars[index]
                    block[1] = chars[index + 1]
                    // sum starts at 58224 and drops by 40503 after each of the 16 rounds. Round 0
                    // uses 58224, round 1 uses 17721, and later rounds go negative as an Int.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val right = block[1]
                        val left = block[0]
                        // Left is mixed with the running sum and with left shifted by four plus
                        // the 16-bit first mix key. The helper then combines right, this mix, left
                        // >>> 5 and the first round key into the new right char.
                        val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + ((FIRST_MIX_KEY.code.toLong() xor BLOCK_MASK).toInt() and 0xFFFF))
                        // Both half-rounds use cache key 1019102401. Once it has been resolved,
                        // the second half's owner lambda never runs, and the same method serves
                        // both halves.
                        val newRight = invokeCached(
                            1019102401,
                            {
                                ReflectionCache.resolveClass(
                                    View.MeasureSpec.getSize(0),
                                    (10323 - (Process.myTid() shr 22)).toChar(),
                                    50 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                )
                            },
                            arrayOf(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                            right.code, mixedLeft, left.code ushr 5, FIRST_ROUND_KEY.code
                        ) as Char
                        block[1] = newRight
                        val currentLeft = block[0]
                        // The second half-round mixes the freshly computed right char, so the two
                        // halves in a round must run in this order.
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + ((SECOND_MIX_KEY.code.toLong() xor BLOCK_MASK).toInt() and 0xFFFF))
                        block[0] = invokeCached(
                            1019102401,
                            {
                                ReflectionCache.resolveClass(
                                    -1 - TextUtils.indexOf("", '0', 0, 0),
                                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 10323).toChar(),
                                    49 - MotionEvent.axisFromString("")
                                )
                            },
                            arrayOf(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                            currentLeft.code, mixedRight, newRight.code ushr 5, SECOND_ROUND_KEY.code
                        ) as Char
                        sum -= 40503
                    }
                    // The decoded pair is written back at the same position it was read from, so
                    // the output keeps the input's order.
                    val position = cursor.index
                    result[position] = block[0]
                    result[position + 1] = block[1]
                    // The cursor is handed to a cached helper twice. The loop has no other
                    // increment, so that helper is what moves cursor.index forward.
                    invokeCached(
                        -531082141,
                        {
                            ReflectionCache.resolveClass(
                                -1 - TextUtils.lastIndexOf("", '0', 0),
                                (10323 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toChar(),
                                compareLongs(SystemClock.currentThreadTimeMillis(), -1L) + 49
                            )
                        },
                        arrayOf(Any::class.java, Any::class.java),
                        cursor, cursor
                    )
                }
                // Only the first length chars are returned, so length must not exceed the source
                // size.
                return String(result, 0, length)
            }
        }

    }

    /**
     * Chooses the Tag for the current wallet type. Like ServiceFactory, it accepts only Samsung
     * Pay and Google Pay and throws for anything else.
     */
    private class HandlerFactory(private val activity: SpinnerActivity) {
        fun createHandler(): Tag {
            return when (activity.session) {
                // sessionController builds a new SessionController on every read, but handlerLazy
                // keeps only the first one.
                VPSupportedWalletCode.SamsungPayPushProvision.name -> activity.sessionController
                // The Google Pay handler gets this activity and the same service instance the view
                // model receives.
                VPSupportedWalletCode.GooglePayPushProvision.name -> ProvisioningActivityHandler(
                    activity,
                    activity.service as ProvisionTokenHandler
                )
                else -> throw IllegalArgumentException(decodeKeyed("", TextUtils.indexOf("", '0', 0) + 1).intern())
            }
        }

        companion object {
            /**
             * Used twice: XORed with a second constant to prepare the working buffer, and
             * unchanged as the third argument of each per-char step.
             */
            private const val KEYED_SEED = 7057614399449950296L

            // Decodes the expanded text char by char, keyed on its position, skipping the four leading chars.
            private fun decodeKeyed(source: String, length: Int): String {
                val chars = source.toCharArray()
                val cursor = KeyedCursor()
                // prepare builds the working buffer from the seed, the chars and the length. Its
                // first four chars serve as a repeating key and are dropped from the returned
                // string.
                val result = KeyedDecodeState.prepare(KEYED_SEED xor 0xe3e903e1a1676a88uL.toLong(), chars, length)
                cursor.position = 4
                while (cursor.position < result.size) {
                    val position = cursor.position
                    // offset counts data chars from zero, so position 4 has offset 0.
                    cursor.offset = position - 4
                    val offset = cursor.offset
                    // Each char is XORed with the key char at position % 4, so position 6 uses
                    // result[2]. The helper then combines that value with the offset and the seed.
                    val mixed = (result[position].code xor result[position % 4].code).toLong()
                    result[position] = invokeCached(
                        -746017530,
                        {
                            ReflectionCache.resolveClass(
                                ViewConfiguration.getMinimumFlingVelocity() shr 16,
                                (compareLongs(SystemClock.currentThreadTimeMillis(), -1L) + 10322).toChar(),
                                49 - KeyEvent.getModifierMetaStateMask().toByte()
                            )
                        },
                        arrayOf(Long::class.java, Long::class.java, Long::class.java),
                        mixed, offset.toLong(), KEYED_SEED
                    ) as Char
                    // This cached helper receives the cursor and advances cursor.position. Nothing
                    // else in the loop moves it.
                    invokeCached(
                        -1802022307,
                        {
                            ReflectionCache.resolveClass(
                                Color.red(0),
                                (10323 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                49 - TextUtils.lastIndexOf("", '0', 0)
                            )
                        },
                        arrayOf(Any::class.java, Any::class.java),
                        cursor, cursor
                    )
                }
                // Skips the four key chars, so a buffer of n chars yields a string of n - 4.
                return String(result, 4, result.size - 4)
            }
        }

    }


    private fun showProgress(): Unit = progressBar.setVisibility(View.VISIBLE)
    private fun hideProgress(): Unit = progressBar.setVisibility(View.GONE)
    /**
     * True shows the bar. False uses GONE, so the hidden bar takes no layout space.
     */
    private fun updateProgress(state: Boolean) = if (state) showProgress() else hideProgress()
    /**
     * Runs when the view model emits an event, which ends the flow.
     */
    private fun closeScreen() = finish()
    /**
     * Returns a new instance on each read. It is reached only from HandlerFactory's Samsung Pay
     * branch, where service is a ProvisionStatusChecker, so the cast holds there.
     */
    private val sessionController: SessionController get() = SessionController(service as ProvisionStatusChecker)

    companion object {
        // SHIFT_KEY is the second argument to the per-char helper in decodeShifted. The stream
        // keys are each XORed with STREAM_MASK before they reach a char in decodeStream.
        private const val SHIFT_KEY = 1957206862
        private const val STREAM_INT_KEY = 942678609
        private const val STREAM_LONG_KEY = 6655605054412533048L
        private const val STREAM_CHAR_KEY = '\u2251'
        private const val STREAM_MASK = 0x69c6160938302251L

        // Each extra is stored under a key built by decodeStream. onCreate reads them back with
        // keys built by decodeShifted, and a value is found only when both sides produce the same
        // key string.
        fun start(
            context: Context,
            payload: ProvisioningPayload,
            walletType: String? = null,
            tokenId: String? = null,
            sessionId: String? = null,
            cardRef: String = "",
            enabled: Boolean = false
        ) {
            // The keys are interned, so equal key strings share one instance.
            val bundle = Bundle().apply {
                putParcelable(
                    decodeStream(
                        2056565286 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "", "", "",
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)).toChar()
                    ).intern(),
                    payload
                )
                putString(
                    decodeStream(
                        603200720 - View.MeasureSpec.getSize(0), "", "", "",
                        (compareLongs(SystemClock.uptimeMillis(), 0L) - 1).toChar()
                    ).intern(),
                    walletType
                )
                putString(
                    decodeStream(
                        1393378842 - Color.argb(0, 0, 0, 0), "", "", "",
                        ExpandableListView.getPackedPositionType(0L).toChar()
                    ).intern(),
                    tokenId
                )
                putString(
                    decodeStream(
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) - 1705954847, "", "", "",
                        (TextUtils.getOffsetAfter("", 0) + 17240).toChar()
                    ).intern(),
                    sessionId
                )
                putString(
                    decodeStream(
                        -16777216 - Color.rgb(0, 0, 0), "", "", "",
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ).intern(),
                    cardRef
                )
                // The boolean is stored even when it is false, and onCreate reads it with a false
                // default.
                putBoolean(
                    decodeStream(
                        MotionEvent.axisFromString("") + 1, "", "", "",
                        (Drawable.resolveOpacity(0, 0) + 23687).toChar()
                    ).intern(),
                    enabled
                )
            }

            val intent = Intent(context, SpinnerActivity::class.java).apply {
                putExtras(bundle)
                // FLAG_ACTIVITY_NEW_TASK lets start be called from a context that is not an
                // Activity, such as the application.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }

        // Decodes the encoded text by adding an offset per char, then optionally rotating and reversing it.
        private fun decodeShifted(shift: Int, offset: Int, source: String, reverse: Boolean, length: Int): String {
            val chars = source.toCharArray()
            val cursor = ShiftCursor()
            var result = CharArray(length)
            cursor.index = 0
            // Reads chars[index] up to length, so the source must hold at least length chars.
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = chars[index]
                // Adds offset to each char code and truncates to 16 bits. With offset 131, a char
                // with code 1 becomes code 132.
                val shifted = (offset + cursor.current.code).toChar()
                result[index] = shifted
                // The helper combines the shifted char with SHIFT_KEY and overwrites the value
                // stored on the line above.
                result[index] = invokeCached(
                    2021316895,
                    {
                        ReflectionCache.resolveClass(
                            TextUtils.indexOf("", "", 0),
                            (((Process.getThreadPriority(0) + 20) shr 6) + 10323).toChar(),
                            50 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))
                        )
                    },
                    arrayOf(Int::class.java, Int::class.java),
                    shifted.code, SHIFT_KEY
                ) as Char
                // Advances the cursor. Cache key 133637980 is also used in the reversal loop, so
                // both loops share one resolved helper.
                invokeCached(
                    133637980,
                    {
                        ReflectionCache.resolveClass(
                            TextUtils.indexOf("", ""),
                            (10323 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                            50 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        )
                    },
                    arrayOf(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            // Rotates left by shift positions. With length 5 and shift 2, "abcde" becomes "cdeab".
            // A shift larger than length would give a negative copy length and throw.
            if (shift > 0) {
                cursor.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }
            // Builds a reversed copy char by char. The helper call in the loop is again what moves
            // cursor.index.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val index = cursor.index
                    reversed[index] = result[length - index - 1]
                    invokeCached(
                        133637980,
                        {
                            ReflectionCache.resolveClass(
                                Process.myTid() shr 22,
                                (10322 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                50 - signOf(AudioTrack.getMinVolume())
                            )
                        },
                        arrayOf(Any::class.java, Any::class.java),
                        cursor, cursor
                    )
                }
                // Replaces the working array, so the rotation above is applied before the
                // reversal.
                result = reversed
            }
            return String(result)
        }

        // Decodes the data chars against a key and a table that are mixed while stepping through the data.
        private fun decodeStream(seed: Int, keySource: String, dataSource: String, tableSource: String, firstKey: Char): String {
            val table = tableSource.toCharArray()
            val data = dataSource.toCharArray()
            val keyChars = keySource.toCharArray()
            val cursor = StreamCursor()
            val keyLength = keyChars.size
            val keys = CharArray(keyLength)
            val tableLength = table.size
            val tableCopy = CharArray(tableLength)
            // The key and table are copied, so the caller's strings are never changed while the
            // key and table entries are rewritten.
            System.arraycopy(keyChars, 0, keys, 0, keyLength)
            System.arraycopy(table, 0, tableCopy, 0, tableLength)
            // The key source must be non-empty and the table must hold at least three chars, or
            // these writes go out of bounds.
            keys[0] = (keys[0].code xor firstKey.code).toChar()
            // Only the low 16 bits of seed are added to the third table char, and the sum wraps as
            // a char.
            tableCopy[2] = (tableCopy[2].code + (seed and 0xFFFF)).toChar()
            val dataLength = data.size
            val output = CharArray(dataLength)
            cursor.index = 0
            while (cursor.index < dataLength) {
                // Two cached helpers derive the indices first and second from the cursor state.
                // They must stay within the table and key bounds for the lookups below.
                val first = invokeCached(
                    -1666015258,
                    {
                        ReflectionCache.resolveClass(
                            1 - compareLongs(SystemClock.elapsedRealtime(), 0L),
                            (signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 10323).toChar(),
                            50 - KeyEvent.getDeadChar(0, 0)
                        )
                    },
                    arrayOf(Any::class.java),
                    cursor
                ) as Int
                val second = invokeCached(
                    -1031962519,
                    {
                        ReflectionCache.resolveClass(
                            compareLongs(Process.getElapsedCpuTime(), 0L) - 1,
                            (10323 - Color.alpha(0)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 50
                        )
                    },
                    arrayOf(Any::class.java),
                    cursor
                ) as Int
                // The key char is chosen by index % 4 and weighted by 32718 before it goes to the
                // helper with the table char at first.
                val weighted = keys[cursor.index % 4].code * 32718
                val tableChar = tableCopy[first]
                // cursor.output is read below, and in this loop it is changed only through helpers
                // that receive the cursor.
                invokeCached(
                    -1462985209,
                    {
                        ReflectionCache.resolveClass(
                            ViewConfiguration.getJumpTapTimeout() shr 16,
                            (10323 - Drawable.resolveOpacity(0, 0)).toChar(),
                            51 - compareLongs(SystemClock.elapsedRealtimeNanos(), 0L)
                        )
                    },
                    arrayOf(Any::class.java, Int::class.java, Int::class.java),
                    cursor, weighted, tableChar.code
                )
                val secondWeighted = keys[second].code * 32718
                val secondTableChar = tableCopy[first]
                // The table entry at second is replaced by the helper's result, so later steps see
                // a table changed by earlier ones.
                tableCopy[second] = invokeCached(
                    1878765786,
                    {
                        ReflectionCache.resolveClass(
                            signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                            (Color.green(0) + 10323).toChar(),
                            50 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        )
                    },
                    arrayOf(Int::class.java, Int::class.java),
                    secondWeighted, secondTableChar.code
                ) as Char
                // The produced char is fed back into the key array, so each output char depends on
                // all earlier steps.
                keys[second] = cursor.output
                val produced = cursor.output
                val index = cursor.index
                // The output char is the produced char XORed with the data char and three masked
                // constants. Only the low 16 bits survive the final toChar.
                val mixed = (produced.code xor data[index].code).toLong() xor (STREAM_LONG_KEY xor STREAM_MASK)
                output[index] = ((STREAM_INT_KEY.toLong() xor STREAM_MASK).toInt().toLong() xor mixed xor
                    ((STREAM_CHAR_KEY.code.toLong() xor STREAM_MASK).toInt() and 0xFFFF).toLong()).toInt().toChar()
                // Unlike the other helpers' loops, this loop advances the index directly.
                cursor.index = index + 1
            }
            return String(output)
        }
    }


    private fun observeResults() {
        // The state flag is the only thing that drives the spinner's visibility.
        viewModel.stateFlag.observe(this) { updateProgress(it) }
        // Any emitted value closes the screen, whatever it contains.
        viewModel.events.observe(this) { closeScreen() }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 1000 and 1003 with RESULT_OK clear the spinner and make the window
        // transparent.
        if ((requestCode == 1000
                    || requestCode == 1003)
            && resultCode == Activity.RESULT_OK) {
            resetWindow()
        }
        // Every result is forwarded to the view model, whether or not the window was reset.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view model is disposed on every configuration change this activity handles itself.
        viewModel.dispose()
    }

    private fun resetWindow() {
        hideProgress()
        // A transparent background leaves whatever is behind the activity visible once the spinner
        // is gone.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)
        // The layout must contain a ProgressBar with this id, or the non-null assertion throws.
        progressBar = findViewById<ProgressBar>(R.id.progressBar)!!

        // Without extras, every field keeps its default and payload stays uninitialized.
        intent.extras?.let { extras ->
            extras.getParcelable<ProvisioningPayload>(
                decodeShifted(
                    8 - TextUtils.indexOf("", '0', 0, 0),
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 131,
                    "", true,
                    9 - signOf(TypedValue.complexToFloat(0))
                ).intern()
            )?.let { payload = it }
            // Null when absent, which sends the wallet-type branch below to its empty else.
            walletType = extras.getString(
                decodeShifted(
                    Color.argb(0, 0, 0, 0) + 3,
                    ExpandableListView.getPackedPositionGroup(0L) + 133,
                    "", true,
                    11 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                ).intern()
            )
            tokenId = extras.getString(
                decodeShifted(
                    5 - TextUtils.lastIndexOf("", '0'),
                    133 - ((Process.getThreadPriority(0) + 20) shr 6),
                    "", true,
                    compareLongs(Process.getElapsedCpuTime(), 0L) + 10
                ).intern()
            )
            sessionId = extras.getString(
                decodeShifted(
                    11 - Color.red(0),
                    KeyEvent.normalizeMetaState(0) + 135,
                    "", true,
                    TextUtils.getTrimmedLength("") + 15
                ).intern()
            )
            // The empty-string default keeps cardRef non-null.
            cardRef = extras.getString(
                decodeShifted(
                    9 - TextUtils.indexOf("", ""),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 137,
                    "", true,
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 10
                ).intern(),
                ""
            )
            enabled = extras.getBoolean(
                decodeShifted(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 4,
                    KeyEvent.getModifierMetaStateMask().toByte() + 135,
                    "", true,
                    14 - compareLongs(ExpandableListView.getPackedPositionForGroup(0), 0L)
                ).intern(),
                false
            )
        }

        // Must be set before the first read of service or handler, because ServiceFactory reads
        // walletSession.
        walletSession = PushProvisioningState.configuration

        // The service and handler are first accessed inside these branches, so their lazy creation
        // happens here.
        when (walletType) {
            VPSupportedWalletCode.SamsungPayPushProvision.name -> {
                // ViewModelProvider returns the PushProvisionViewModel already held for this
                // activity if one exists. Otherwise StatusViewModelFactory creates it.
                viewModel = ViewModelProvider(
                    this,
                    StatusViewModelFactory(
                        application,
                        service as ProvisionStatusChecker,
                        handler as SessionController
                    ),
                ).get(PushProvisionViewModel::class.java)

            }

            VPSupportedWalletCode.GooglePayPushProvision.name -> {
                // The Google Pay view model receives the token handler, the session, the payload,
                // the activity handler, cardRef and enabled.
                viewModel = ViewModelProvider(
                    this, PushProvisioningViewModelFactory(
                        application,
                        service as ProvisionTokenHandler,
                        walletSession,
                        payload,
                        handler as ProvisioningActivityHandler,
                        cardRef,
                        enabled
                    )
                ).get(PushProvisioningViewModel::class.java)
            }

            VPSupportedWalletCode.VCEHPushProvision.name -> {
                // The VCEH path needs only the encrypted payload and the identifiers, not service
                // or handler.
                tokenId?.let {
                    viewModel = ViewModelProvider(
                        this,
                        ProvisionViewModelFactory(
                            application,
                            payload.encPayload,
                            it,
                            sessionId,
                            cardRef
                        )
                    ).get(CardProvisionViewModel::class.java)
                } ?: (Logger.log(
                    decodeShifted(
                        (KeyEvent.getMaxKeyCode() shr 16) + 14,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 111,
                        "", true,
                        (ViewConfiguration.getTouchSlop() shr 8) + 27
                    ).intern()
                )).also {
                    // After logging, the missing tokenId always ends in an exception, so viewModel
                    // is never set on this path.
                    throw Exception(
                        decodeShifted(
                            9 - Color.red(0),
                            106 - TextUtils.getTrimmedLength(""),
                            "", true,
                            45 - View.MeasureSpec.getSize(0)
                        ).intern()
                    )
                }
            }

    else -> {}
        }
        // For any wallet type not matched above, viewModel is still unset, and this call throws
        // UninitializedPropertyAccessException.
        viewModel.initialize()
        observeResults()
    }


    override fun onResume() {
        super.onResume()
        // Disposes the view model on every resume, including the first one right after onCreate.
        viewModel.dispose()
    }

}

// Looks up a cached reflective helper by key, resolving and caching it on first use, and rethrows the cause of a failed call.
private fun invokeCached(key: Int, resolveOwner: () -> Any?, parameterTypes: Array<Class<*>>, vararg args: Any?): Any? {
    try {
        val cache = ReflectionCache.methodCache
        // The cache is keyed by the integer key, and resolveOwner runs only on a miss.
        var method: Any? = cache[key]
        if (method == null) {
            // The resolved owner must be a Class, and the method is looked up by name with the
            // given parameter types.
            method = (resolveOwner() as Class<*>).getMethod("", *parameterTypes)
            cache[key] = method
        }
        // Invoked with a null receiver, so the cached method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Rethrows the cause, such as the target's own exception from InvocationTargetException. A
        // throwable with no cause is rethrown unchanged.
        throw e.cause ?: e
    }
}

/**
 * NaN fails both comparisons and yields -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * Same three-way sign as the Float overload, and NaN also yields -1.
 */
private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

/**
 * Three-way comparison giving -1, 0 or 1, for example compareLongs(5, -1) is 1.
 */
private fun compareLongs(value: Long, other: Long): Int = if (value < other) -1 else if (value == other) 0 else 1
