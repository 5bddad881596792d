package app.util

import android.content.Context
import com.bumptech.glide.load.model.LazyHeaders

import network.RequestHeaders

/**
 * Utility for building authentication headers for HTTP requests.
 *
 * Provides a method to construct a complete set of headers including the authorization
 * header required for authenticated API calls.
 */
object AuthHeaders {

    /**
     * Builds a complete set of authentication headers for HTTP requests.
     *
     * @param context Application context.
     * @param authToken The authorization token.
     * @param dToken Value for the X-D-Token header, or `null` to omit it.
     * @return A header builder containing all required headers.
     */
    @JvmStatic
    fun buildAuthHeaders(context: Context, authToken: String?, dToken: String?): LazyHeaders.Builder {
        // The default headers are assumed non-null; the !! throws if they are missing.
        val headers = RequestHeaders.getDefaultHeaders(context)!!
        // Authorization is always set, even for a null token, and replaces any default with the
        // same name.
        headers["Authorization"] = RequestHeaders.getAuthorizationHeader(authToken)
        dToken?.let { headers.put("X-D-Token", it) }
        // Every header, including the optional X-D-Token, is copied into the returned builder.
        return LazyHeaders.Builder().apply { headers.forEach { (k, v) -> addHeader(k, v) } }
    }
}
