/*
 * Reads a CardDataError from the JSON error body of a Retrofit HttpException.
 */
package app.extensions

import com.belsavik.mobilebenefits.data.model.provisioning.CardDataError
import com.squareup.moshi.Moshi
import retrofit2.HttpException

internal fun Throwable.parseCardDataError(): CardDataError? {
    // Other throwables and a missing body give an empty string. Moshi then fails on it, and the
    // catch gives null.
    val rawJson = (this as? HttpException)?.response()?.errorBody()?.string() ?: ""
    return try {
        Moshi.Builder().build().adapter(CardDataError::class.java).fromJson(rawJson)
    } catch (e: java.lang.Exception) {
        null
    }
}
