/*
 * Builds configured OkHttp clients and converts between the foundation Headers type and OkHttp
 * headers. The online path puts timeouts, a network logging interceptor, an optional connection
 * spec from TlsConfig and an optional disk cache on one builder. The offline path adds only
 * logging and an optional application interceptor. Each apply step mutates and returns the same
 * builder, so building either the returned or the original instance gives the same client. Query
 * URLs are assembled here too, with the separator text and helper method names resolved at runtime
 * through reflectively loaded methods cached by integer key.
 */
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

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer

import java.io.File
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

internal object NetworkClientFactory {
    fun createClient(config: HttpConfiguration): OkHttpClient {
        // Starts from the builder TlsConfig prepares instead of a plain one; everything after that
        // matches createDefaultClient.
        val builder = TlsConfig.createClientBuilder()
        return buildClient(config, builder)
    }

    fun createDefaultClient(config: HttpConfiguration): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return buildClient(config, builder)
    }

    fun buildClient(config: HttpConfiguration, builder: OkHttpClient.Builder): OkHttpClient {
        val timeoutBuilder = builder.connectTimeout(config.connectTimeoutInSec, TimeUnit.SECONDS)
            .readTimeout(config.readTimeoutInSec, TimeUnit.SECONDS)
            .writeTimeout(config.writeTimeoutInSec, TimeUnit.SECONDS)

        val withLogging = applyLogging(timeoutBuilder, config.enableHttpLogging)
        val withProtocols = applyProtocols(withLogging, config.isSSL)

        applyCache(withProtocols, config.cacheDir, config.cachePath, config.cacheMaxSize)

        // Building the original builder works because every apply step returned that same
        // instance, so all settings are already on it.
        return builder.build()
    }

    fun createOfflineClient(config: HttpConfiguration): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return buildOfflineClient(config, builder)
    }

    /**
     * No timeouts, connection specs or cache are set here, so the offline client keeps OkHttp's
     * defaults for those.
     */
    fun buildOfflineClient(config: HttpConfiguration, builder: OkHttpClient.Builder): OkHttpClient {
        val withLogging = applyLogging(builder, config.enableHttpLogging)

        applyInterceptor(withLogging, config.offlineInterceptor)
        return builder.build()
    }

    fun applyLogging(builder: OkHttpClient.Builder, enableHttpLogging: Boolean): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()
        if (enableHttpLogging) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
            // This replaces HEADERS straight away, and BODY also logs headers, so the effective
            // level is BODY.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            // The shared Logger is only switched on here, never off.
            Logger.setLoggingEnabled(true)
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        }
        // Added even when logging is off, at level NONE, and as a network interceptor it sees each
        // request after redirects and retries.
        builder.addNetworkInterceptor(loggingInterceptor)
        return builder
    }

    fun applyCache(builder: OkHttpClient.Builder, cacheDir: String?, cachePath: String?, cacheOverride: Long?): OkHttpClient.Builder {
        // The cache is set only when directory, subpath and size are all present; any null leaves
        // the client uncached. The size is OkHttp's maximum in bytes, passed in as cacheOverride.
        if (cacheDir != null && cachePath != null && cacheOverride != null) {
            val cacheDirPath = File(cacheDir, cachePath)
            builder.cache(Cache(cacheDirPath, cacheOverride))
        }
        return builder
    }

    fun applyProtocols(builder: OkHttpClient.Builder, isSSLEnabled: Boolean): OkHttpClient.Builder {
        // With SSL on, the single spec from TlsConfig replaces OkHttp's default list; with it off,
        // the defaults stay.
        if (isSSLEnabled) {
            val spec = listOf(TlsConfig.tls12Spec)
            builder.connectionSpecs(spec)
        }
        return builder
    }

    fun applyInterceptor(builder: OkHttpClient.Builder, interceptor: CardRequestHandler?): OkHttpClient.Builder {
        return if (interceptor == null) {
            builder
        } else {
            // Added as an application interceptor, so it runs once per call, before the network
            // logging interceptor.
            val requestInterceptor = RequestInterceptor(interceptor)
            builder.addInterceptor(requestInterceptor)
            builder
        }
    }

    fun toOkHttpHeaders(headers: Headers): okhttp3.Headers {
        val headerBuilder = okhttp3.Headers.Builder()
        // A name can carry several values, and each is added separately so repeated headers
        // survive the copy.
        for ((key, values) in headers.toMultimap()) {
            for (value in values) {
                headerBuilder.add(key, value)
            }
        }
        return headerBuilder.build()
    }

    fun toDataHeaders(headers: okhttp3.Headers): Headers {
        val builder = Headers.Builder()
        for ((key, values) in headers.toMultimap()) {
            for (value in values) {
                builder.add(key, value)
            }
        }
        return builder.build()
    }

    fun buildUrl(url: String, queryParams: Map<String, Any>?): String {
        // Null or empty parameters return the URL unchanged, with no question mark appended.
        return if (queryParams.isNullOrEmpty()) url
        else {
            // The text placed between pairs is decoded at runtime and interned.
            val separator = decodeString("", TextUtils.lastIndexOf("", '0', 0, 0) + 35880).intern()
            // Keys and values are form-encoded as UTF-8 and joined in map iteration order, so "q"
            // to "a b" and "n" to 2 give "q=a+b" and "n=2" with the separator between them.
            val queryString = queryParams.entries.joinToString(separator = separator) { param ->
                "${encodeQueryPart(param.key)}=${encodeQueryPart(param.value.toString())}"
            }

            "$url?$queryString"
        }
    }

    /**
     * A null part becomes empty text instead of failing.
     */
    private fun encodeQueryPart(part: String?): String =
        part?.let {
            URLEncoder.encode(it, StandardCharsets.UTF_8.toString())
        } ?: ""

    fun readBodyString(response: Response): String {
        val buffer = Buffer()
        // Reads the body of the request that produced the response, not the response body; a
        // request without a body gives an empty string.
        response.request.body?.writeTo(buffer)
        return buffer.readUtf8()
    }

    @JvmField
    val methodNameBytes: ByteArray? = byteArrayOf()

    @JvmField
    val methodNameSeed: Int = 73

    /**
     * XORed with a second constant to form the mask applied to every value the step method
     * returns.
     */
    private val keySeed: Long = -3308734909597968304L

    // Decodes an obfuscated string character by character through reflectively loaded helper methods.
    private fun decodeString(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = DecodeState6()
        state.key = key
        val length = chars.size
        val decoded = LongArray(length)
        state.index = 0
        // First pass: each char code goes through a reflected step method together with the shared
        // state, and the returned Long is unmasked. The loop ends only because the reflected
        // advance method moves state.index forward.
        while (state.index < chars.size) {
            val index = state.index
            val ch = chars[index]
            val cache = ReflectiveLoader.intKeyedCache
            val value = try {
                // The step method is looked up once and kept in the shared cache under a fixed
                // integer key, and later calls reuse it.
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
                // Reflection wraps exceptions thrown by the invoked method, so the underlying
                // cause is rethrown when there is one.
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
        // Second pass: each unmasked value keeps only its low 16 bits as a char. The index must be
        // reset first, because the first pass left it at the end.
        val out = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            out[index] = decoded[index].toInt().toChar()
            try {
                val cache = ReflectiveLoader.intKeyedCache
                // Same cache key as in the first pass, so this lookup normally finds the method
                // stored there.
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
        // The name has length*4+1 chars. The first char comes from seed*3+102, and each later one
        // adds the next byte of methodNameBytes, read from position onward. With length 0 the
        // result is one char and the byte table is never read. If the table is null, the start
        // value becomes last+position instead.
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
