/*
 * Signals that an HTTP/2 stream was reset, carrying its error code.
 */
package net.lorralin

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
