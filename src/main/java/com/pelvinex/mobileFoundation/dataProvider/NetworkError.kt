package com.pelvinex.mobileFoundation.dataProvider

/**
 * The ways a request through a [DataProvider] can fail.
 */
sealed class NetworkError {

    /** The device has no network connection (the request never reached a server). */
    class NoNetwork : NetworkError()

    /** The request timed out. */
    class Timeout : NetworkError()

    /** The server answered with a non-success status. */
    class Server(val httpStatusCode: Int, val headers: Headers, val message: String?) : NetworkError()

    /** An error built by the configured [HttpConfiguration.customErrorTransformer] from a server answer. */
    class CustomError(val httpStatusCode: Int, val headers: Headers, val error: Any?) : NetworkError()

    /** Any other failure (I/O, a body that could not be read or converted). */
    class Unknown(val cause: Throwable? = null) : NetworkError()
}
