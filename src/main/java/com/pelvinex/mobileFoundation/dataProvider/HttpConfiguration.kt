package com.pelvinex.mobileFoundation.dataProvider

import com.pelvinex.mobileEnablement.displayCard.request.CardRequestHandler

/**
 * Settings of one HTTP client. A data class: [DataProviderFactory] caches one [DataProvider] per
 * distinct configuration.
 *
 * @param isSSL restrict the client to the TLS connection specs.
 * @param customErrorTransformer turns a failed answer (status, headers, body) into a
 *   [NetworkError.CustomError]'s error object; null keeps [NetworkError.Server].
 */
data class HttpConfiguration(
    val isSSL: Boolean = true,
    val isRetryPolicyEnabled: Boolean = true,
    val enableHttpLogging: Boolean = false,
    val respectSslWarning: Boolean = false,
    val offlineInterceptor: CardRequestHandler? = null,
    val responseInterceptor: ResponseInterceptor? = null,
    val customErrorTransformer: ((Int, Headers, String) -> Any?)? = null,
    val connectTimeoutInSec: Long = 30L,
    val readTimeoutInSec: Long = 30L,
    val writeTimeoutInSec: Long = 30L,
    val cacheDir: String? = null,
    val cachePath: String? = null,
    val cacheMaxSize: Long? = null
)
