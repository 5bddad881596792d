package com.pelvinex.mobileEnablement.displayCard.device2

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.time.TimeProvider
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import java.lang.reflect.Method

interface DeviceInfo {

    fun getDeviceId(): String?

    fun getSerialNumber(): String?

    fun getPackageName(context: Context): String = StringDecoder.readPackageName(this, context)

    fun refresh()

    fun getSessionToken(): String?

    fun getUserAgent(): String?

    fun reset()

    fun isRooted(): Boolean = hasRequiredIds()

    fun getTimeOffset(): Long = StringDecoder.getTimeOffset(this)

    fun hasRequiredIds(): Boolean = StringDecoder.hasRequiredIds(this)

    fun getManufacturer(): String = StringDecoder.getManufacturer(this)

    fun getModel(): String = StringDecoder.decodeModel(this)

    class StringDecoder {
        companion object {
            @JvmField
            var payloadBytes: ByteArray? = null
            @JvmField
            var payloadIndex = 0

            // Rolling counters; their parity picks the path each call takes.
            private var decodeCursorA = 0
            private var decodeCursorB = 1
            private var cursorA = 0
            private var cursorB = 1

            private var seedLong: Long = 6694461978395101134
            private var seedInt: Int = 1486440398
            private var seedChar: Char = '\u4671'

            init {
                payloadIndex = 0
                initPayload()

                decodeCursorA = 0
                decodeCursorB = 1
                cursorA = 0
                cursorB = 1
                seedLong = 6694461978395101134
                seedInt = 1486440398
                seedChar = '\u4671'
            }

            fun readPackageName(device: DeviceInfo, context: Context): String {
                val step = cursorA + 91
                cursorB = step % 128
                if (step % 2 != 0) {
                    val packageName: String = context.packageName
                    cursorA = (cursorB + 47) % 128
                    return packageName
                }
                context.packageName
                throw NullPointerException()
            }

            fun getTimeOffset(device: DeviceInfo): Long {
                val step = cursorA + 119
                cursorB = step % 128
                val snapshot = if (step % 2 != 0) TimeProvider.read() else TimeProvider.read(null)
                val value = snapshot.getTimestamp()
                cursorB = (cursorA + 25) % 128
                return value
            }

            fun hasRequiredIds(device: DeviceInfo): Boolean {
                val sessionToken: String? = device.getSessionToken()
                if (sessionToken != null && sessionToken.length != 0) {
                    val deviceId: String? = device.getDeviceId()
                    val deviceIdEmpty: Boolean
                    if (deviceId != null) {
                        cursorB = (cursorA + 115) % 128
                        if (deviceId.length != 0) {
                            cursorA = (cursorB + 105) % 128
                            deviceIdEmpty = false
                        } else {
                            deviceIdEmpty = true
                        }
                    } else {
                        deviceIdEmpty = true
                    }
                    if (!deviceIdEmpty) {
                        val serialNumber: String? = device.getSerialNumber()
                        val serialNumberEmpty: Boolean
                        if (serialNumber == null || serialNumber.length == 0) {
                            cursorA = (cursorB + 23) % 128
                            serialNumberEmpty = true
                        } else {
                            serialNumberEmpty = false
                        }
                        if (!serialNumberEmpty) {
                            val userAgent: String? = device.getUserAgent()
                            if (userAgent != null && userAgent.length != 0) {
                                cursorB = (cursorA + 47) % 128
                                return true
                            }
                        }
                    }
                }
                return false
            }

            fun getManufacturer(device: DeviceInfo): String {
                cursorA = (cursorB + 115) % 128
                val manufacturer: String = Build.MANUFACTURER
                val step = cursorB + 3
                cursorA = step % 128
                if (step % 2 == 0) {
                    return manufacturer
                }
                throw ArithmeticException("/ by zero")
            }

            fun decodeModel(device: DeviceInfo): String {
                val step = cursorB + 71
                cursorA = step % 128
                val result = arrayOfNulls<Any>(1)
                if (step % 2 == 0) {
                    val c = (Color.green(0) + 19881).toChar()
                    val i = (ViewConfiguration.getLongPressTimeout() shr 16) - 121888038
                    decryptChars("", c, "", "\u0000\u0000\u0000\u0000", i, result)
                } else {
                    val c = (3677 ushr Color.green(0)).toChar()
                    val i = -121888038 shl (ViewConfiguration.getLongPressTimeout() / 4)
                    decryptChars("", c, "", "\u0000\u0000\u0000\u0000", i, result)
                }
                return (result[0] as String).intern()
            }

            private fun decryptChars(
                data: String?,
                keyChar: Char,
                keyText: String?,
                table: String?,
                offset: Int,
                result: Array<Any?>
            ) {
                decodeCursorA = (decodeCursorB + 61) % 128
                val tableChars = table?.toCharArray()
                val keyChars: CharArray?
                if (keyText != null) {
                    val step = decodeCursorB + 41
                    decodeCursorA = step % 128
                    if (step % 2 != 0) {
                        keyText.toCharArray()
                        throw NullPointerException()
                    }
                    keyChars = keyText.toCharArray()
                } else {
                    keyChars = null
                }
                val dataChars = data?.toCharArray()
                val state = DecodeState5()
                val keyLength = keyChars!!.size
                val keyCopy = CharArray(keyLength)
                val tableLength = tableChars!!.size
                val tableCopy = CharArray(tableLength)
                System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
                System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
                keyCopy[0] = (keyCopy[0].code xor keyChar.code).toChar()
                tableCopy[2] = tableCopy[2] + offset
                val dataLength = dataChars!!.size
                val output = CharArray(dataLength)
                state.index = 0
                decodeCursorA = (decodeCursorB + 81) % 128
                while (state.index < dataLength) {
                    decodeCursorB = (decodeCursorA + 113) % 128
                    val cache = ReflectiveLoader.methodCache
                    val firstIndex: Int
                    try {
                        val args = arrayOf<Any?>(state)
                        var method = cache[-650920114]
                        if (method == null) {
                            val first = TextUtils.indexOf("", '0', 0) + 48
                            val maxVolume = AudioTrack.getMaxVolume()
                            val loaded = ReflectiveLoader.loadClass(
                                first,
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                663 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameStart = (nameKey - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toShort(), nameStart, (nameStart + 1).toByte().toInt(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java)
                            cache[-650920114] = method
                        }
                        firstIndex = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val secondIndex: Int
                    try {
                        val args = arrayOf<Any?>(state)
                        var method = cache[-680532654]
                        if (method == null) {
                            val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                            val first = 47 - (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1)
                            val second = (android.os.Process.myPid() shr 22).toChar()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val loaded = ReflectiveLoader.loadClass(
                                first,
                                second,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 187
                            ) as Class<*>
                            val nameKey = payloadBytes!!.size.toByte()
                            val nameStart = (nameKey - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toShort(), nameStart, (nameStart + 1).toByte().toInt(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java)
                            cache[-680532654] = method
                        }
                        secondIndex = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val keyProduct = keyCopy[state.index % 4].code * 32718
                    val tableChar = tableCopy[firstIndex]
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = tableChar.code
                        args[1] = keyProduct
                        args[0] = state
                        var method = cache[1901467060]
                        if (method == null) {
                            val first = Color.blue(0) + 47
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val loaded = ReflectiveLoader.loadClass(
                                first,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 30897).toChar(),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 1044
                            ) as Class<*>
                            val nameKey: Byte = 3
                            val nameStart = (nameKey - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toShort(), nameStart, (nameStart + 1).toByte().toInt(), name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[1901467060] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val secondProduct = keyCopy[secondIndex].code * 32718
                    val secondTableChar = tableCopy[firstIndex]
                    val mixed: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = secondTableChar.code
                        args[0] = secondProduct
                        var method = cache[1127733360]
                        if (method == null) {
                            val first = TextUtils.lastIndexOf("", '0') + 48
                            val second = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 47809).toChar()
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val loaded = ReflectiveLoader.loadClass(
                                first,
                                second,
                                (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1612
                            ) as Class<*>
                            val nameKey = (payloadIndex and 7).toByte()
                            val nameStart: Byte = -1
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toShort(), nameStart, (nameStart + 1).toByte().toInt(), name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[1127733360] = method
                        }
                        mixed = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    tableCopy[secondIndex] = mixed
                    val current = state.current
                    keyCopy[secondIndex] = current
                    val position = state.index
                    output[position] = (current.code.toLong()
                            xor dataChars[position].code.toLong()
                            xor (seedLong xor 0x5ce781b3589947ceL)
                            xor (seedInt.toLong() xor 0x5ce781b3589947ceL).toInt().toLong()
                            xor (seedChar.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    state.index = position + 1
                }
                result[0] = String(output)
            }

            private fun initPayload() {
                payloadBytes = ByteArray(0)
                payloadIndex = 30
            }

            private fun decodeBytes(offsetKey: Short, startIndex: Byte, padding: Int, result: Array<Any?>) {
                var k = startIndex + 4
                var prev = offsetKey + 100
                val bytes = payloadBytes
                val pad = 1 - padding * 3
                val buf = ByteArray(pad)
                var idx = 0
                if (bytes == null) {
                    prev = k - pad
                }
                while (true) {
                    k = k + 1
                    val next = idx + 1
                    buf[idx] = prev.toByte()
                    if (next == pad) {
                        // Each byte becomes the char with the same low eight bits.
                        result[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xFF).toChar() })
                        return
                    }
                    prev -= bytes!![k]
                    idx = next
                }
            }
        }
    }
}
