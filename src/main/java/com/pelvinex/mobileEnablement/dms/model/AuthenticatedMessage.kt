package com.pelvinex.mobileEnablement.dms.model

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jose.util.Base64URL
import java.security.MessageDigest
import java.util.UUID

/**
 * A request to be authenticated at message level: method, path, query and body of the request, with the
 * device's subject id, app instance id, access token and authenticity key. [toAuthorizationHeader] turns it into
 * the Authorization header: the scheme, then an [AMClaimSet] of the request (body hash included) as a JWS
 * signed (HS256) with the authenticity key; the access token travels in the JWS header.
 */
class AuthenticatedMessage private constructor(builder: Builder) {
    private val requestMethod: String? = builder.requestMethod
    private val requestUrl: String? = builder.requestUrl
    private val requestQueryUrl: String? = builder.requestQueryUrl
    private val requestBody: String? = builder.requestBody
    private val scheme: String? = builder.scheme
    private val accessToken: String? = builder.accessToken
    private val subjectId: String? = builder.subjectId
    private val authenticityKey: ByteArray? = builder.authenticityKey
    private val appInstanceId: String? = builder.appInstanceId

    fun toAuthorizationHeader(): String {
        val key = authenticityKey ?: throw IllegalStateException("no authenticity key")
        val now = System.currentTimeMillis() / 1000L
        val claims = AMClaimSet.Builder()
            .setIssuedAt(now)
            .setExpiry(now + LIFETIME_SECONDS)
            .setJti(UUID.randomUUID().toString())
        appInstanceId?.let { claims.setIss(it) }
        subjectId?.let { claims.setSub(it) }
        requestMethod?.let { claims.addMethod(it) }
        requestUrl?.let { claims.addPath(if (requestQueryUrl.isNullOrEmpty()) it else "$it?$requestQueryUrl") }
        requestBody?.let { claims.setBodyHash(Base64URL.encode(sha256(it)).toString()) }
        val header = JWSHeader.Builder(JWSAlgorithm.HS256)
        accessToken?.let { header.customParam(ACCESS_TOKEN, it) }
        val jws = JWSObject(header.build(), Payload(claims.build().toString()))
        jws.sign(MACSigner(key))
        return if (scheme.isNullOrEmpty()) jws.serialize() else "$scheme ${jws.serialize()}"
    }

    private fun sha256(text: String): ByteArray =
        MessageDigest.getInstance(DIGEST).digest(text.toByteArray(Charsets.UTF_8))

    class Builder {
        internal var requestMethod: String? = null
        internal var requestUrl: String? = null
        internal var requestQueryUrl: String? = null
        internal var requestBody: String? = null
        internal var scheme: String? = null
        internal var accessToken: String? = null
        internal var subjectId: String? = null
        internal var authenticityKey: ByteArray? = null
        internal var appInstanceId: String? = null

        fun setRequestMethod(method: String?): Builder = apply { requestMethod = method }

        fun setRequestUrl(url: String?): Builder = apply { requestUrl = url }

        fun setRequestQueryUrl(query: String?): Builder = apply { requestQueryUrl = query }

        fun setRequestBody(body: String?): Builder = apply { requestBody = body }

        fun setScheme(scheme: String?): Builder = apply { this.scheme = scheme }

        fun setAccessToken(token: String?): Builder = apply { accessToken = token }

        fun setSubjectId(id: String?): Builder = apply { subjectId = id }

        fun setAuthenticityKey(key: ByteArray?): Builder = apply { authenticityKey = key }

        fun setAppInstanceId(id: String?): Builder = apply { appInstanceId = id }

        fun build(): AuthenticatedMessage = AuthenticatedMessage(this)

        fun toAuthorizationHeader(): String = build().toAuthorizationHeader()
    }

    private companion object {
        const val LIFETIME_SECONDS = 300L
        const val DIGEST = "SHA-256"
        const val ACCESS_TOKEN = "at"
    }
}
