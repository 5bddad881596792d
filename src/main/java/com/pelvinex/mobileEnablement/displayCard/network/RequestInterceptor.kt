package com.pelvinex.mobileEnablement.displayCard.network

import com.pelvinex.mobileEnablement.displayCard.request.CardRequest
import com.pelvinex.mobileEnablement.displayCard.request.CardRequestHandler
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * The offline interceptor of [NetworkClientFactory.createOfflineClient]: hands each request to the
 * host's [CardRequestHandler] and answers with the [com.pelvinex.mobileEnablement.displayCard.request.CardData]
 * it builds; when the handler has no answer, the call goes to the network.
 */
internal class RequestInterceptor(private val handler: CardRequestHandler) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
        val cardRequest = CardRequest(
            request.url.toString(),
            request.method,
            NetworkClientFactory.toDataHeaders(request.headers),
            body
        )
        val data = handler.buildResponse(cardRequest) ?: return chain.proceed(request)
        val content = data.content
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(data.position)
            .message("")
            .headers(data.headers?.let { NetworkClientFactory.toOkHttpHeaders(it) } ?: okhttp3.Headers.headersOf())
            .body((content?.body ?: "").toResponseBody(content?.type?.toMediaTypeOrNull()))
            .build()
    }
}
