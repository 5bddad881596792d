package com.pelvinex.mobileEnablement.displayCard.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.DataProvider
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.ResponseInterceptor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.lang.reflect.Type

/**
 * The OkHttp-backed [DataProvider] that [com.pelvinex.mobileFoundation.dataProvider.DataProviderFactory]
 * builds for each HttpConfiguration: runs the call on the IO dispatcher, reports every answer to the
 * [responseInterceptor], reads a success body as the asked [Type] with Gson, and turns failures into
 * [NetworkError]s (a failed answer becomes [NetworkError.CustomError] when [customErrorTransformer]
 * gives an error object for it, else [NetworkError.Server]).
 */
internal class HttpDataProvider(
    private val client: OkHttpClient,
    private val responseInterceptor: ResponseInterceptor?,
    private val customErrorTransformer: ((Int, Headers, String) -> Any?)?
) : DataProvider {

    private val gson = Gson()

    override suspend fun <T> get(endpoint: Endpoint, headers: Headers, type: Type): NetworkResult<T> =
        get(endpoint, headers, null, type)

    override suspend fun <T> get(endpoint: Endpoint, headers: Headers, queries: Map<String, Any>?, type: Type): NetworkResult<T> {
        val url = endpoint.url.toHttpUrl().newBuilder()
        queries?.forEach { (name, value) -> url.addQueryParameter(name, value.toString()) }
        return execute(Request.Builder().url(url.build()).get(), headers, type)
    }

    override suspend fun <T> post(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        execute(Request.Builder().url(endpoint.url).post(content.toRequestBody()), headers, type)

    override suspend fun <T> put(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        execute(Request.Builder().url(endpoint.url).put(content.toRequestBody()), headers, type)

    override suspend fun <T> patch(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        execute(Request.Builder().url(endpoint.url).patch(content.toRequestBody()), headers, type)

    override suspend fun <T> delete(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T> =
        execute(Request.Builder().url(endpoint.url).delete(content.toRequestBody()), headers, type)

    override suspend fun getContentType(endpoint: Endpoint): String = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(endpoint.url).head().build()).execute().use { response ->
            response.header("Content-Type") ?: ""
        }
    }

    private fun Content.toRequestBody() = body.toRequestBody(type.toMediaTypeOrNull())

    private suspend fun <T> execute(builder: Request.Builder, headers: Headers, type: Type): NetworkResult<T> {
        for ((name, values) in headers.toMultimap()) {
            for (value in values) builder.addHeader(name, value)
        }
        val call = client.newCall(builder.build())
        val result = suspendCancellableCoroutine<Any?> { continuation ->
            val cancelHandler = CancelCallHandler(call)
            continuation.invokeOnCancellation { cancelHandler(it ?: CancellationException("request cancelled")) }
            call.enqueue(ContinuationCallback(continuation, this, type))
        }
        @Suppress("UNCHECKED_CAST")
        return result as NetworkResult<T>
    }

    /** Turns an OkHttp answer into a [NetworkResult], reporting it to the [responseInterceptor] first. */
    fun toNetworkResult(response: Response, type: Type): NetworkResult<Any?> = response.use {
        val request = response.request
        val responseHeaders = Headers.Builder().apply {
            for ((name, value) in response.headers) add(name, value)
        }.build()
        try {
            val body = response.body?.string() ?: ""
            responseInterceptor?.onResponse(request.url.toString(), response.isSuccessful, response.code, body, responseHeaders)
            if (!response.isSuccessful) {
                val custom = customErrorTransformer?.invoke(response.code, responseHeaders, body)
                val error = if (custom != null) {
                    NetworkError.CustomError(response.code, responseHeaders, custom)
                } else {
                    NetworkError.Server(response.code, responseHeaders, body.ifEmpty { response.message })
                }
                NetworkResult.Failure(error)
            } else if (body.isEmpty()) {
                NetworkResult.SuccessEmpty(response.code, responseHeaders)
            } else {
                val result: Any? = if (type == String::class.java) body else gson.fromJson<Any?>(body, type)
                if (result == null) NetworkResult.SuccessEmpty(response.code, responseHeaders)
                else NetworkResult.Success(response.code, responseHeaders, result)
            }
        } catch (e: IOException) {
            handleError(e)
            NetworkResult.Failure(NetworkError.Unknown(e))
        } catch (e: JsonParseException) {
            handleError(e)
            NetworkResult.Failure(NetworkError.Unknown(e))
        }
    }

    /** Logs a failure that maps to no more specific [NetworkError]. */
    fun handleError(e: Throwable) {
        Log.w("HttpDataProvider", "request failed", e)
    }
}
