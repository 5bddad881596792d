/*
 * STAND-IN for the closed device-profiling client (a ThreatMetrix-style SDK) that IntegrityProfiler
 * (com.pelvinex.mobileEnablement.displayCard.profiling) runs to get a profiling session id. Only the
 * members the SDK calls: ProfilingSession.create(), setSession(IntegrityRequest), fetchSession().
 * With no vendor service to profile against, the session id is the SHA-256 of the request's nonce,
 * package name and this device's build fingerprint; a request without a nonce fails, and a
 * request whose timeout (seconds) is 0 times out.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity

import android.os.Build
import com.pelvinex.mobileEnablement.displayCard.profiling.IntegrityRequest
import com.pelvinex.mobileEnablement.displayCard.profiling.ProfilingResult
import com.pelvinex.mobileEnablement.displayCard.profiling.ProfilingStatus
import com.pelvinex.mobileEnablement.displayCard.profiling.ProfilingStatusDetails
import java.security.MessageDigest

object IntegrityClient {

    class ProfilingSession private constructor() {
        private var request: IntegrityRequest? = null

        fun setSession(request: IntegrityRequest) {
            this.request = request
        }

        suspend fun fetchSession(): ProfilingResult {
            val current = request
                ?: return ProfilingResult("", ProfilingStatusDetails(ProfilingStatus.Failure, "no profiling request"))
            if (current.nonce.isEmpty()) {
                return ProfilingResult("", ProfilingStatusDetails(ProfilingStatus.Failure, "profiling nonce is empty"))
            }
            if (current.timeout == 0) {
                return ProfilingResult("", ProfilingStatusDetails(ProfilingStatus.Timeout, "profiling timed out"))
            }
            val digest = MessageDigest.getInstance("SHA-256")
                .digest("${current.nonce}|${current.packageName}|${Build.FINGERPRINT}".toByteArray())
            val sessionId = digest.joinToString("") { "%02x".format(it) }
            return ProfilingResult(sessionId, ProfilingStatusDetails(ProfilingStatus.Success))
        }

        companion object {
            fun create(): ProfilingSession = ProfilingSession()
        }
    }
}
