package com.pelvinex.mobileEnablement.displayCard.network

import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.request.CardRequestHandler
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState6
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger

import hf.b0_2
import hf.c_2
import hf.u_2
import hf.z_2

import java.io.File
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

internal object NetworkClientFactory {
    fun createClient(config: HttpConfiguration): z_2 {
        val builder = TlsConfig.createClientBuilder()
        return buildClient(config, builder)
    }

    fun createDefaultClient(config: HttpConfiguration): z_2 {
        val builder = z_2.a_2()
        return buildClient(config, builder)
    }

    fun buildClient(config: HttpConfiguration, builder: z_2.a_2): z_2 {
        val timeoutBuilder = builder.e(config.connectTimeoutInSec, TimeUnit.SECONDS)
            .N(config.readTimeoutInSec, TimeUnit.SECONDS)
            .b0(config.writeTimeoutInSec, TimeUnit.SECONDS)

        val withLogging = applyLogging(timeoutBuilder, config.enableHttpLogging)
        val withProtocols = applyProtocols(withLogging, config.isSSL)

        applyCache(withProtocols, config.cacheDir, config.cachePath, config.cacheMaxSize)

        return builder.c()
    }

    fun createOfflineClient(config: HttpConfiguration): z_2 {
        val builder = z_2.a_2()
        return buildOfflineClient(config, builder)
    }

    fun buildOfflineClient(config: HttpConfiguration, builder: z_2.a_2): z_2 {
        val withLogging = applyLogging(builder, config.enableHttpLogging)

        applyInterceptor(withLogging, config.offlineInterceptor)
        return builder.c()
    }

    fun applyLogging(builder: z_2.a_2, enableHttpLogging: Boolean): z_2.a_2 {
        val loggingInterceptor = vf.a_2()
        if (enableHttpLogging) {
            loggingInterceptor.d(vf.a_2.a_3.HEADERS)
            loggingInterceptor.d(vf.a_2.a_3.BODY)
            Logger.setLoggingEnabled(true)
        } else {
            loggingInterceptor.d(vf.a_2.a_3.NONE)
        }
        builder.b(loggingInterceptor)
        return builder
    }

    fun applyCache(builder: z_2.a_2, cacheDir: String?, cachePath: String?, cacheOverride: Long?): z_2.a_2 {
        if (cacheDir != null && cachePath != null && cacheOverride != null) {
            val cacheDirPath = File(cacheDir, cachePath)
            builder.d(c_2(cacheDirPath, cacheOverride))
        }
        return builder
    }

    fun applyProtocols(builder: z_2.a_2, isSSLEnabled: Boolean): z_2.a_2 {
        if (isSSLEnabled) {
            val spec = listOf(TlsConfig.tls12Spec, TlsConfig.tls10Spec, TlsConfig.tls11Spec)
            builder.f(spec)
        }
        return builder
    }

    fun applyInterceptor(builder: z_2.a_2, interceptor: CardRequestHandler?): z_2.a_2 {
        return if (interceptor == null) {
            builder
        } else {
            val requestInterceptor = RequestInterceptor(interceptor)
            builder.a(requestInterceptor)
            builder
        }
    }

    fun toOkHttpHeaders(headers: Headers): u_2 {
        val headerBuilder = u_2.a_2()
        for ((key, values) in headers.toMultimap()) {
            for (value in values) {
                headerBuilder.a(key, value)
            }
        }
        return headerBuilder.e()
    }

    fun toDataHeaders(headers: u_2): Headers {
        val builder = Headers.Builder()
        for ((key, values) in headers.o()) {
            for (value in values) {
                builder.add(key, value)
            }
        }
        return builder.build()
    }

    fun buildUrl(url: String, queryParams: Map<String, Any>?): String {
        return if (queryParams.isNullOrEmpty()) url
        else {
            val separator = decodeString("", TextUtils.lastIndexOf("", '0', 0, 0) + 35880).intern()
            val queryString = queryParams.entries.joinToString(separator = separator) { param ->
                "${encodeQueryPart(param.key)}=${encodeQueryPart(param.value.toString())}"
            }

            "$url?$queryString"
        }
    }

    private fun encodeQueryPart(part: String?): String =
        part?.let {
            URLEncoder.encode(it, StandardCharsets.UTF_8.toString())
        } ?: ""

    fun readBodyString(response: b0_2): String {
        val buffer = wf.c_2()
        response.i().a().a()?.h(buffer)
        return buffer.U0()
    }

    @JvmField
    val methodNameBytes: ByteArray? = byteArrayOf()

    @JvmField
    val methodNameSeed: Int = 73

    private val keySeed: Long = -3308734909597968304L

    // Decodes an obfuscated string character by character through reflectively loaded helper methods.
    private fun decodeString(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = DecodeState6()
        state.key = key
        val length = chars.size
        val decoded = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            val ch = chars[index]
            val cache = ReflectiveLoader.intKeyedCache
            val value = try {
                var step = cache[-584943444]
                if (step == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectiveLoader.asm(
                        47 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (51596 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 2131
                    ) as Class<*>
                    val nameSeed = (methodNameSeed and 7).toByte()
                    val nameLength = (nameSeed - 1).toByte()
                    step = owner.getMethod(
                        decodeMethodName(nameSeed.toInt(), nameLength.toInt(), nameLength.toShort()),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-584943444] = step
                }
                (step as Method).invoke(null, ch.code, state, state) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[index] = value xor (keySeed xor 0xfed84af7e97e8256uL.toLong())
            try {
                var advance = cache[1654512762]
                if (advance == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectiveLoader.asm(
                        46 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 13274).toChar(),
                        Gravity.getAbsoluteGravity(0, 0) + 710
                    ) as Class<*>
                    advance = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    cache[1654512762] = advance
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val out = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            out[index] = decoded[index].toInt().toChar()
            try {
                val cache = ReflectiveLoader.intKeyedCache
                var advance = cache[1654512762]
                if (advance == null) {
                    val owner = ReflectiveLoader.asm(
                        45 - TextUtils.lastIndexOf("", '0'),
                        (TextUtils.getOffsetAfter("", 0) + 13274).toChar(),
                        View.getDefaultSize(0, 0) + 710
                    ) as Class<*>
                    advance = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    cache[1654512762] = advance
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(out)
    }

    // Rebuilds a reflective method name from the seed bytes.
    private fun decodeMethodName(seed: Int, length: Int, offset: Short): String {
        var position = 4 - offset * 4
        val size = length * 4 + 1
        val source = methodNameBytes
        var value = seed * 3 + 102
        val out = ByteArray(size)
        var outIndex = -1
        val last = size - 1
        if (source == null) {
            value = last + position
            position++
            outIndex = -1
        }
        while (true) {
            outIndex++
            out[outIndex] = value.toByte()
            if (outIndex == last) {
                // Each byte becomes one char with a zero high byte.
                return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
            }
            val step = source!![position]
            position++
            value += step
        }
    }
}
