/*
 * Turns the callback-based token request on a Protection instance into a suspend call that returns
 * a TokenResult. fetchToken first checks a boolean string resource, then checks whether
 * setTokenProvider has stored an instance, and only then suspends until one of the two receivers
 * resumes it. setTokenProvider must run before fetchToken, or the result is NotInitialized.
 */
package app.protection

import android.content.Context

import com.welrorel.protection.android.Protection
import com.welrorel.protection.functional.Receiver
import com.welrorel.protection.model.NetworkFailureException
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.ppdbp.R

import java.util.concurrent.Executors

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ProtectionTokenProvider(private val context: Context) : TokenProvider {
    private var tokenProvider: Protection? = null

    override fun setTokenProvider(tokenProvider: Protection) {
        this.tokenProvider = tokenProvider
    }

    /**
     * String.toBoolean is true only for "true" in any letter case, so any other resource text
     * disables the provider.
     */
    override fun isEnabled(): Boolean =
        context.getString(R.string.WelrorelProtectionIsEnabled).toBoolean()

    override suspend fun fetchToken(): TokenProvider.TokenResult {
        if (!isEnabled()) return TokenProvider.TokenResult.Disabled

        // The local copy lets the null check smart-cast, and a later setTokenProvider call cannot
        // swap the instance during this request.
        val tokenProvider = tokenProvider
        return if (tokenProvider == null) {
            Logger2.log(ProtectionTokenProvider::class.simpleName, "Token provider was null. Did you forget to call initialize()?")
            TokenProvider.TokenResult.NotInitialized
        } else {
            // Exactly one receiver must resume the continuation, because a second resume throws.
            // Each request passes a newly created single-thread executor.
            suspendCoroutine { cont ->
                tokenProvider.getToken(
                    TokenCallback(cont), object : Receiver<NetworkFailureException> {
                        override fun accept(e: NetworkFailureException) {
                            Logger2.log(ProtectionTokenProvider::class.simpleName, e.message ?: "")
                            cont.resume(TokenProvider.TokenResult.Error(e))
                        }
                    }, Executors.newSingleThreadExecutor()
                )
            }
        }
    }

    private class TokenCallback(
        private val continuation: Continuation<TokenProvider.TokenResult>
        ) : Receiver<String> {
        override fun accept(t: String) {
            continuation.resume(TokenProvider.TokenResult.Success(t))
        }
    }
}
