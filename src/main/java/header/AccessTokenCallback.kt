/*
 * Turns a callback-based access-token request into a coroutine result: on error it resumes with an
 * exception, otherwise with an optional bearer Authorization entry plus the provider's session
 * headers.
 */
package header

import app.protection.CredentialManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AccessTokenCallback(
    private val continuation: Continuation<Map<String, String>>,
    private val provider: HeadersProvider) : CredentialManager.CredentialCallback {

        override fun onResult(accessToken: String?, hasError: Boolean) {
            if(hasError) {
                continuation.resumeWithException(Exception("Error at getting Access Token"));
                return
            }

            // Without a token only the session headers are returned
            val authorizationHeader = if(accessToken != null)
                mapOf("Authorization" to bearerToken(accessToken));
            else
                mapOf();

            // Session headers are added last, so on a shared key they replace the Authorization
            // entry.
            val headers = authorizationHeader + provider.getSessionHeaders();

            continuation.resume(headers);
        }
    }
