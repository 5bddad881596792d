/*
 * Moshi converter between JSON strings and Uri: null or empty strings read as a null Uri, and
 * writing uses the Uri's string form.
 */
package com.belsavik.mobilebenefits.appauth.config

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UriAdapter {
    @FromJson
    fun fromJson(string: String?): Uri? {
        return if (string == null || string.isEmpty()) {
            null
        } else {
            Uri.parse(string)
        }
    }

    @ToJson
    fun toJson(value: Uri): String {
        return value.toString()
    }
}
