/*
 * Singleton that routes analytics events to per-type storages and uploads them in batches on a
 * timer. Before initialize runs, addEvent buffers events in AnalyticsMemoryStorageManager;
 * initialize prepares each storage, replays the buffer and starts the timer when any storage holds
 * events. Each tick calls uploadEvents, which waits for a session refresh, opens a session, or
 * sends one batch, so calls must follow initialize to do any work. Foreground changes gate the
 * timer through isReady. Log text and the client's OS name come from private decoding helpers that
 * resolve methods reflectively and keep them in a shared method cache.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor as ShiftCipherState
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor as TableCipherState
import com.pelvinex.mobileEnablement.displayCard.model.AnalyticsClient
import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsSetupConfig
import com.pelvinex.mobileEnablement.displayCard.model.CardholderInfo
import com.pelvinex.mobileEnablement.displayCard.network2.DisplayCardService as AnalyticsEventSender
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader as ReflectionLoader
import com.pelvinex.mobileEnablement.displayCard.prefs.SessionInfo
import com.pelvinex.mobileEnablement.displayCard.lifecycle.ProbeMonitor as PeriodicUploadTimer
import com.pelvinex.mobileEnablement.displayCard.lifecycle.SessionLifecycle as UploadTimer
import com.pelvinex.mobileEnablement.mepAnalytics.EventType
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus
import com.pelvinex.mobileEnablement.mepAnalytics.session.DeviceSessionManager
import com.pelvinex.mobileEnablement.mepAnalytics.storages.AnalyticsMemoryStorageManager
import com.pelvinex.mobileEnablement.mepAnalytics.storages.AnalyticsStorage
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import java.lang.reflect.Method
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object MepAnalyticsEngine {

    /**
     * Created only by initialize when a config is supplied; startTimer starts it, and
     * setAppInForeground(false) stops it.
     */
    internal var lifecycle: UploadTimer? = null
    private var cardDisplayText: CardholderInfo? = null
    /**
     * One processor/storage pair per EventType, null until initialize; addEvent drops events whose
     * type has no entry.
     */
    private var eventStorages: Map<EventType, Pair<EventProcessor, AnalyticsStorage>>? = null
    private var setupConfig: AnalyticsSetupConfig? = null

    /**
     * Becomes true only at the end of initialize and is never cleared here, so a second initialize
     * call returns at once and the first configuration stays in force.
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * charTable, tableKey, useBytes and useChars drive decodeTable; shiftKey drives decodeShift;
     * encodedBytes feeds decodeName.
     */
    private var charTable: CharArray? = charArrayOf()
    /**
     * Null until createSession's callback runs, so events created before a session exists pass a
     * null client to createEvent.
     */
    private var client: AnalyticsClient? = null
    private var shiftKey: Int = 1950973178
    private var sessionInfo: SessionInfo? = null
    private var useChars: Boolean = true
    private var tableKey: Int = 736383906
    private var useBytes: Boolean = true
    /**
     * Foreground flag checked by startTimer; it starts true so initialize can start the timer
     * before any foreground call.
     */
    private var isReady: Boolean = true
    private var encodedBytes: ByteArray? = byteArrayOf()
    private var encodedInt: Int = 36

    suspend fun initialize(
        storages: Map<EventType, Pair<EventProcessor, AnalyticsStorage>>?,
        config: AnalyticsSetupConfig?,
        session: SessionInfo?,
        cardholderInfo: CardholderInfo?
    ) {
        if (enabled) {
            return
        }
        setupConfig = config
        eventStorages = storages
        sessionInfo = session
        cardDisplayText = cardholderInfo
        // With a null config no timer is built and uploadEvents later returns false; the interval
        // is converted to milliseconds, e.g. 30 seconds becomes 30000.
        if (config != null) {
            lifecycle = PeriodicUploadTimer(
                config.mepAnalyticsConfiguration.timerIntervalInSecond * 1000L,
                { uploadEvents() },
                { }
            )
        }
        val currentStorages = eventStorages
        if (currentStorages != null) {
            // Every storage is initialized, has pending events reset and expired events deleted
            // before enabled flips, so events replayed by sendEvents land in prepared storages.
            for (entry in currentStorages) {
                val storage = entry.value.second
                storage.initialize()
                storage.resetPendingEvents()
                storage.deleteExpiredEvents()
            }
        }
        // Must precede sendEvents: while enabled is false, addEvent would send each replayed event
        // back to the memory buffer instead of a storage.
        enabled = true
        sendEvents()
        flushEvents()
    }

    /**
     * Sends one batch of stored events. Returns false when nothing could be sent.
     */
    suspend fun uploadEvents(): Boolean {
        // Returns true whenever this call acted (waited for a refresh, started a session or sent a
        // batch), and false when disabled, unconfigured, or no storage yields a batch.
        if (enabled && setupConfig != null) {
            if (DeviceSessionManager.isRefreshing()) {
                // Each log line here is produced by decodeTable writing a String into out[0],
                // which is then interned.
                val out = arrayOfNulls<Any>(1)
                decodeTable(128 - SystemClock.elapsedRealtime().compareTo(0L), null, null, "", out)
                Logger.log((out[0] as String).intern())
                return true
            }
            // Without a valid session, this tick only creates one; stored batches wait for a later
            // tick.
            if (!DeviceSessionManager.hasValidSession()) {
                val out = arrayOfNulls<Any>(1)
                decodeTable(ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 126, null, null, "", out)
                Logger.log((out[0] as String).intern())
                createSession()
                return true
            }
            val storages = eventStorages ?: return false
            // At most one batch is sent per call: the first storage whose fetchBatch is non-null
            // is sent and the loop returns. With storages A (no batch) and B (batch), A is skipped
            // and B is sent.
            for (entry in storages) {
                val storage = entry.value.second
                val batch = storage.fetchBatch() ?: continue
                val config = setupConfig ?: continue
                // A fresh sender is built for each batch from the configured environment and HTTP
                // settings.
                val sender = AnalyticsEventSender(config.environmentConfiguration, config.httpConfiguration)
                Logger.log("" + batch.data)
                val payload: JSONObject = batch.data
                val result = sender.submit(payload)
                // On success the sent event ids are removed so they are not fetched again.
                if (result is NetworkResult.Success) {
                    result.statusCode
                    result.headers
                    result.result
                    storage.deleteEvents(batch.eventIdList)
                }
                if (result is NetworkResult.Failure) {
                    val statusCode = result.error.getStatusCode()
                    // Requests the server rejects for good are dropped, others are retried later
                    if (statusCode == 400 || statusCode == 413 || statusCode == 422) {
                        storage.deleteEvents(batch.eventIdList)
                    } else {
                        // Resetting to READY makes the same events eligible for a later
                        // fetchBatch, e.g. after a 503 they are retried on the next tick.
                        storage.updateStatus(batch.eventIdList, EventStatus.READY)
                    }
                }
                return true
            }
            return false
        }
        // Reached when disabled or when no setup config exists.
        val out = arrayOfNulls<Any>(1)
        decodeTable(KeyEvent.keyCodeFromString("") + 127, null, null, "", out)
        Logger.log((out[0] as String).intern())
        return false
    }

    /**
     * After initialize, events are saved asynchronously into their type's storage; before it, they
     * are buffered in memory until initialize replays them.
     */
    fun addEvent(properties: Map<String, Any>, eventType: EventType) {
        if (enabled) {
            val out = arrayOfNulls<Any>(1)
            decodeTable(Color.argb(0, 0, 0, 0) + 127, null, null, "", out)
            Logger.log((out[0] as String).intern())
            // Each call launches its own IO coroutine, so two quick calls may save in either
            // order, and the caller returns before the save finishes.
            CoroutineScope(Dispatchers.IO).launch {
                val (processor, storage) = eventStorages?.get(eventType) ?: return@launch
                // Kotlin evaluates arguments left to right, so createEvent runs before insertEvent
                // stores the global user properties, and both results go to saveEvent.
                storage.saveEvent(processor.createEvent(eventType, properties, client), storage.insertEvent(MepAnalyticsGateway.globalUserProperties))
            }
            return
        }
        val out = arrayOfNulls<Any>(1)
        decodeTable(127 - View.MeasureSpec.makeMeasureSpec(0, 0), null, null, "", out)
        Logger.log((out[0] as String).intern())
        AnalyticsMemoryStorageManager.addEvent(properties, eventType)
    }

    /**
     * Backgrounding stops the timer at once; returning to the foreground restarts it only if
     * flushEvents finds stored events.
     */
    fun setAppInForeground(isForeground: Boolean) {
        Logger.log("" + isForeground)
        isReady = isForeground
        if (!isForeground) {
            lifecycle?.stop()
            return
        }
        flushEvents()
    }

    private fun flushEvents() {
        // Picks the first storage that reports itself non-empty; null storages or all-empty
        // storages take the else branch and leave the timer as it is.
        val pending = eventStorages?.entries?.firstOrNull { !it.value.second.isEmpty() }
        if (pending != null) {
            val out = arrayOfNulls<Any>(1)
            decodeTable(TypedValue.complexToFloat(0).compareTo(0.0f) + 127, null, null, "", out)
            Logger.log((out[0] as String).intern())
            startTimer()
        } else {
            val out = arrayOfNulls<Any>(1)
            decodeTable(TextUtils.indexOf("", '0') + 128, null, null, "", out)
            Logger.log((out[0] as String).intern())
        }
    }

    /**
     * Moves the events collected before initialization into the event storages.
     */
    private fun sendEvents() {
        val out = arrayOfNulls<Any>(1)
        decodeTable(TextUtils.indexOf("", '0') + 128, null, null, "", out)
        Logger.log((out[0] as String).intern())

        // enabled is already true here, so each replayed event goes through the storage path of
        // addEvent; the buffer is cleared only after all are replayed.
        for (event in AnalyticsMemoryStorageManager.getEvents()) {
            addEvent(event.eventData, event.eventType)
        }
        AnalyticsMemoryStorageManager.clearEvents()
    }

    private fun startTimer() {
        // In the background the timer is not started, even when events are waiting.
        if (isReady) {
            val out = arrayOfNulls<Any>(1)
            decodeTable((ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, null, null, "", out)
            Logger.log((out[0] as String).intern())
            lifecycle?.start()
        }
    }

    private suspend fun createSession() {
        val config = setupConfig
        // Without both a config and session info this returns silently, so each later uploadEvents
        // tick tries again.
        if (config != null) {
            val session = sessionInfo
            if (session != null) {
                val environmentConfiguration: EnvironmentConfiguration = config.environmentConfiguration
                val httpConfiguration: HttpConfiguration = config.httpConfiguration
                // The session id from the callback becomes the client's applicationId.
                DeviceSessionManager.createSession(environmentConfiguration, httpConfiguration, session) { sessionId ->
                    client = buildClient(sessionId)
                }
            }
        }
    }

    private fun buildClient(applicationId: String): AnalyticsClient {
        // Missing cardholder fields become empty strings rather than nulls.
        val pan = cardDisplayText?.pan ?: ""
        val consumerId = cardDisplayText?.consumerId ?: ""
        val encryptedConsumerId = cardDisplayText?.encryptedConsumerId ?: ""
        val encryptedConsumerIdKeyId = cardDisplayText?.encryptedConsumerIdKeyId ?: ""
        val deviceType = Build.MODEL
        val osVersion = Build.VERSION.RELEASE
        // Only the country part of the default locale is used, e.g. en_US gives US.
        val country = Locale.getDefault().country
        val out = arrayOfNulls<Any>(1)
        // The decoded string becomes osName.
        decodeShift(
            "",
            4 - KeyEvent.getModifierMetaStateMask().toByte(),
            238 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            false,
            4 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            out
        )
        val osName = (out[0] as String).intern()
        return AnalyticsClient(
            applicationId = applicationId,
            pan = pan,
            consumerId = consumerId,
            encryptedConsumerId = encryptedConsumerId,
            encryptedConsumerIdKeyId = encryptedConsumerIdKeyId,
            deviceType = deviceType,
            osVersion = osVersion,
            deviceLocale = country,
            osName = osName
        )
    }

    /**
     * Decodes a string by shifting, rotating and optionally reversing its characters.
     */
    private fun decodeShift(source: String?, length: Int, shift: Int, reverse: Boolean, rotation: Int, out: Array<Any?>) {
        // A null source fails at chars!!, and length must not exceed the source length.
        val chars = source?.toCharArray()
        val state = ShiftCipherState()
        var result = CharArray(length)
        val methodCache = ReflectionLoader.methodCache
        state.index = 0
        // The loop ends only because the second reflective call, given the state object, advances
        // state.index; the code here only sets it to zero.
        while (state.index < length) {
            val index = state.index
            state.current = chars!![index]
            val shifted = (shift + state.current.code).toChar()
            result[index] = shifted
            val mapped: Char
            try {
                // Methods are cached in ReflectionLoader.methodCache under a fixed integer key, so
                // the class load and name lookup happen once per key.
                var method = methodCache[138400530]
                if (method == null) {
                    val loaded = ReflectionLoader.loadClass(
                        TextUtils.indexOf("", "", 0) + 47,
                        View.combineMeasuredStates(0, 0).toChar(),
                        1137 - TextUtils.indexOf("", "", 0, 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0xc, 0, name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    methodCache[138400530] = method
                }
                // Each shifted character is mapped again through the cached method together with
                // shiftKey, and that value replaces the shifted one.
                mapped = (method as Method).invoke(null, shifted.code, shiftKey) as Char
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps reflection's wrapper so callers see the invoked
                // method's own exception.
                throw e.cause ?: e
            }
            result[index] = mapped
            try {
                var method = methodCache[1026471188]
                if (method == null) {
                    val loaded = ReflectionLoader.loadClass(
                        47 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (46731 - View.MeasureSpec.getMode(0)).toChar(),
                        1661 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0xb, 0, name)
                    method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    methodCache[1026471188] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation, which must not exceed length. With "abcde" and rotation 2,
        // copy[0..2) goes to the end and copy[2..5) to the start, giving "cdeab".
        if (rotation > 0) {
            state.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }
        // Reversal copies from the end; as above, the reflective call must advance state.index for
        // the loop to end.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                reversed[index] = result[length - index - 1]
                try {
                    var method = methodCache[1026471188]
                    if (method == null) {
                        val loaded = ReflectionLoader.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 47,
                            (46731 - TextUtils.getTrimmedLength("")).toChar(),
                            1660 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0xb, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[1026471188] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * Decodes a string through the character table, reading the input backwards.
     */
    private fun decodeTable(offset: Int, charSource: String?, codes: IntArray?, byteSource: String?, out: Array<Any?>) {
        // Reads one of three inputs, bytes, chars or int codes, chosen by useBytes, then useChars,
        // otherwise codes.
        val bytes = byteSource?.toByteArray(charset(""))
        val chars = charSource?.toCharArray()
        val state = TableCipherState()
        val methodCache = ReflectionLoader.methodCache
        var table = charTable
        // Each charTable entry is mapped through a reflective method into a fresh array, so the
        // field itself stays unchanged.
        if (table != null) {
            val length = table.size
            val mapped = CharArray(length)
            var index = 0
            while (index < length) {
                val c = table[index]
                val charValue: Char
                try {
                    var method = methodCache[1645692776]
                    if (method == null) {
                        val loaded = ReflectionLoader.loadClass(
                            KeyEvent.normalizeMetaState(0) + 47,
                            (TextUtils.indexOf("", "", 0) + 47809).toChar(),
                            1613 - (Process.getThreadPriority(0) + 20 shr 6)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 2, 0, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        methodCache[1645692776] = method
                    }
                    charValue = (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[index] = charValue
                index++
            }
            table = mapped
        }
        // tableKey is transformed once per call; the result is subtracted from every looked-up
        // table character.
        val key = tableKey
        val keyValue: Int
        try {
            var method = methodCache[653101950]
            if (method == null) {
                val loaded = ReflectionLoader.loadClass(
                    47 - View.MeasureSpec.getMode(0),
                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 26299).toChar(),
                    1753 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 0, 0, name)
                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                methodCache[653101950] = method
            }
            keyValue = (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (useBytes) {
            state.length = bytes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                val index = state.index
                // Input is read from the end: result[0] comes from the last byte. The byte plus
                // offset selects the table entry; the reflective call advances state.index.
                result[index] = (table!![bytes[state.length - 1 - index] + offset].code - keyValue).toChar()
                try {
                    var method = methodCache[274625570]
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            TextUtils.lastIndexOf("", '0', 0) + 48,
                            Color.argb(0, 0, 0, 0).toChar(),
                            (Process.myTid() shr 22) + 2601
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache[274625570] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
            return
        }
        if (useChars) {
            state.length = chars!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                val index = state.index
                // The char path subtracts offset from the character code instead of adding it, and
                // also relies on the reflective call to advance the index.
                result[index] = (table!![chars[state.length - 1 - index].code - offset].code - keyValue).toChar()
                try {
                    var method = methodCache[274625570]
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            48 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            (AudioTrack.getMaxVolume().compareTo(0.0f) - 1).toChar(),
                            2601 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache[274625570] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
            return
        }
        // The code path advances its own index and needs no reflective call; codes must be
        // non-null here.
        var index = 0
        state.length = codes!!.size
        val result = CharArray(state.length)
        while (true) {
            state.index = index
            index = state.index
            if (index >= state.length) {
                break
            }
            // Same reversal as the other paths: for three codes, result[0] uses codes[2] and
            // result[2] uses codes[0].
            result[index] = (table!![codes[state.length - 1 - index] - offset].code - keyValue).toChar()
            index++
        }
        out[0] = String(result)
    }

    /**
     * Decodes a reflective method name from the encoded byte table.
     */
    private fun decodeName(sizeSeed: Int, valueSeed: Int, positionSeed: Int, out: Array<Any?>) {
        // The output length is 1 - 4 * sizeSeed; every call here passes sizeSeed 0, so one byte is
        // written and the loop returns before reading data.
        var value = 121 - valueSeed
        var position = 4 - positionSeed * 3
        val data = encodedBytes
        val size = 1 - sizeSeed * 4
        val result = ByteArray(size)
        var count: Int
        if (data == null) {
            value += -position
            position++
            count = 0
        } else {
            count = 0
        }
        while (true) {
            val next = count + 1
            result[count] = value.toByte()
            if (next == size) {
                // ISO_8859_1 maps each byte to one character with the same code, so the name is as
                // long as the byte array.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value += -data!![position]
            position++
            count = next
        }
    }
}
