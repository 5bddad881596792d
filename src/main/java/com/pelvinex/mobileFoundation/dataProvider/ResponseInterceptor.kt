/*
 * Callback receiving a response's URL, success flag, status code, body text and headers.
 */
package com.pelvinex.mobileFoundation.dataProvider

fun interface ResponseInterceptor {
    fun onResponse(url: String, isSuccessful: Boolean, code: Int, body: String, headers: Headers)
}
