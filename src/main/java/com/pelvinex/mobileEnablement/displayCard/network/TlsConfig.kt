package com.pelvinex.mobileEnablement.displayCard.network

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * TLS settings of the SDK's HTTP clients: the connection spec that
 * [NetworkClientFactory.applyProtocols] offers, and the client builder that
 * [NetworkClientFactory.createClient] starts from.
 */
internal object TlsConfig {

    val tls12Spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
        .build()

    /** A client builder that only speaks TLS 1.2 or newer (plain HTTP stays possible). */
    fun createClientBuilder(): OkHttpClient.Builder =
        OkHttpClient.Builder().connectionSpecs(listOf(tls12Spec, ConnectionSpec.CLEARTEXT))
}
