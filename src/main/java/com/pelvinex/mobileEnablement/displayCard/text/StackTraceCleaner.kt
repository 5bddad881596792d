package com.pelvinex.mobileEnablement.displayCard.text

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crashhandler.ThrowableTrimmer
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import java.lang.reflect.Method

/**
 * 스택 트레이스에서 앱 패키지 관련 요소를 대체하는 클래스
 *
 * 스택 트레이스 요소의 클래스명에 현재 앱 패키지명이 포함되어 있다면,
 * 해당 요소를 디코딩된 클래스명, 메서드명, 파일명을 가진 요소로 바꾼다.
 *
 * @property context Android 컨텍스트 (패키지명 확인용)
 */
class StackTraceCleaner(private val context: Context): ThrowableTrimmer {
    companion object {
        var keyBytes: ByteArray? = ByteArray(0)
        const val xorKey = 0xea
        private var row = 0
        private var col = 1
        private var sel = 0                        // scratch shared across calls
        private var limit = 1

        private var tableChars = CharArray(0)
        private var seed: Long = -2664394134984798604L
    }

    /**
     * 앱 패키지 관련 스택 트레이스 요소를 대체하는 함수
     *
     * @param e 처리할 예외 객체
     * @return 스택 트레이스가 대체된 예외 객체, e가 null이면 null
     */
    override fun trimStackTrace(e: Throwable?): Throwable? {
        if (e != null) {
            val packageName = context.packageName
            val originalStackTrace = e.stackTrace
            val newStackTrace = mutableListOf<StackTraceElement>()
            var i = 0

            while (i < originalStackTrace.size) { sel = (limit + 67) % 128
                val element = originalStackTrace[i]
                val className = element.className

                if (className.contains(packageName)) {
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        ViewConfiguration.getLongPressTimeout() shr 16,
                        (-1 - android.os.Process.getGidForName("")).toChar(),
                        3 - KeyEvent.keyCodeFromString(""),
                        nameOut
                    )
                    val name = (nameOut[0] as String).intern()
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        View.MeasureSpec.getMode(0),
                        TextUtils.getCapsMode("", 0, 0).toChar(),
                        Color.blue(0) + 3,
                        methodOut
                    )
                    val methodName = (methodOut[0] as String).intern()
                    val complexValue = TypedValue.complexToFloat(0)
                    val fileOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        ViewConfiguration.getMinimumFlingVelocity() shr 16,
                        (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1).toChar(),
                        3 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        fileOut
                    )
                    val fileName = (fileOut[0] as String).intern()
                    val newElement = StackTraceElement(name, methodName, fileName, -1)
                    newStackTrace.add(newElement)
                    sel = (limit + 55) % 128
                } else {
                    newStackTrace.add(element)
                }
                i += 1
            }

            e.stackTrace = newStackTrace.toTypedArray()
            return e
        } else {
            return null
        }
    }

    private fun decodeChars(offset: Int, key: Char, count: Int, os: Array<Any?>) {
        val decodeState = DecodeState2()
        val work = LongArray(count)
        decodeState.index = 0
        while (decodeState.index < count) { row = (col + 43) % 128
            val index = decodeState.index
            val ordinal = tableChars[offset + index]
            val cache = ReflectiveLoader.methodCache
            val r: Long = try {
                val args = arrayOf<Any?>(ordinal.code)
                var method = cache[1714484225]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        47 - View.resolveSize(0, 0),
                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                        TextUtils.indexOf("", '0', 0, 0) + 757
                    ) as Class<*>
                    val b: Byte = 0
                    val b1 = b
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(b.toInt(), b1.toInt(), b1.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.java)
                    cache[1714484225] = method
                }
                (method as Method).invoke(null, *args) as Long
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) throw cause
                throw t
            }
            val position = decodeState.index.toLong()
            val mixed: Long = try {
                val args = arrayOf<Any?>(r, position, seed, key.code)
                var method = cache[2142154021]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val cls = ReflectiveLoader.loadClass(
                        SystemClock.elapsedRealtime().compareTo(0L) + 45,
                        (57932 - Color.argb(0, 0, 0, 0)).toChar(),
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 2225
                    ) as Class<*>
                    val longType = Long::class.java
                    method = cls.getMethod("", longType, longType, longType, Int::class.java)
                    cache[2142154021] = method
                }
                (method as Method).invoke(null, *args) as Long
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) throw cause
                throw t
            }
            work[index] = mixed
            // Advances decodeState through the cached helper
            try {
                val args = arrayOf<Any?>(decodeState, decodeState)
                var method = cache[-608734725]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        47 - Color.green(0),
                        (20770 - View.getDefaultSize(0, 0)).toChar(),
                        1380 - (ViewConfiguration.getEdgeSlop() shr 16)
                    ) as Class<*>
                    val b: Byte = 1
                    val b1 = (b - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(b.toInt(), b1.toInt(), b1.toInt(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-608734725] = method
                }
                (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) throw cause
                throw t
            }
        }
        val cs = CharArray(count)
        decodeState.index = 0
        while (decodeState.index < count) {
            val i: Int = decodeState.index
            val step = row + 19
            col = step % 128

            if (step % 2 == 0) {
                cs[i] = work[i].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(decodeState, decodeState)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-608734725]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            47 - Color.argb(0, 0, 0, 0),
                            (TextUtils.lastIndexOf("", '0', 0) + 20771).toChar(),
                            1380 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>
                        val b: Byte = 1
                        val b1 = (b - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b.toInt(), b1.toInt(), b1.toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    val cause = t.cause
                    if (cause != null) throw cause
                    throw t
                }
                throw NullPointerException()
            }

            cs[i] = work[i].toInt().toChar()
            try {
                val args = arrayOf<Any?>(decodeState, decodeState)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-608734725]
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val cls = ReflectiveLoader.loadClass(
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 47,
                        (20770 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1380
                    ) as Class<*>
                    val b: Byte = 1
                    val b1 = (b - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(b.toInt(), b1.toInt(), b1.toInt(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-608734725] = method
                }
                (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) throw cause
                throw t
            }
            row = (col + 75) % 128
        }
        os[0] = String(cs)
    }

    private fun decodeBytes(base: Int, count: Int, seed: Int, os: Array<Any?>) {
        var j3 = seed * 2 + 4
        val bytes = keyBytes
        val len = count * 3 + 1
        var j2 = 115 - base
        val buf = ByteArray(len)
        val last = len - 1
        var k2: Int

        if (bytes == null) {
            j2 += -j3
            j3++
            k2 = 0
        } else {
            k2 = 0
        }

        while (true) {
            buf[k2] = j2.toByte()

            if (k2 == last) {
                os[0] = java.lang.String(buf, 0)
                return
            }

            val b: Byte = bytes!![j3]
            k2++
            j2 += -b
            j3++
        }
    }
}
