/*
 * Builds the header maps sent with requests. Static headers come from string resources and a
 * user-agent built from device info and a stored device id. The session id and stored access token
 * come from the AppInitializer. A fresh access token is requested from the CredentialManager
 * through AccessTokenCallback, which suspends until the callback fires. The X-D-Token comes from
 * the TokenProvider, and the combined variant merges all of these.
 */
package header

import android.content.Context
import android.os.Build
import app.protection.AppInitializer
import app.protection.CredentialManager
import app.protection.TokenProvider
import com.belsavik.mobilebenefits.ppdbp.R
import kotlin.coroutines.suspendCoroutine

class HeadersProvider constructor(
    private val context: Context,
    private val welrorelProtectionProvider: TokenProvider,
    private val credentialManager: CredentialManager,
    private val sharedPreferencesManager: AppInitializer,
    private val userAgentInfo: UserAgentInfo) {

    /**
     * The defaults read the device brand, model and OS release from android.os.Build when an
     * instance is created.
     */
    data class UserAgentInfo(
        val applicationVersion: String = "18.0.0",
        val make: String = Build.BRAND,
        val model: String = Build.MODEL,
        val operatingSystemVersion: String = Build.VERSION.RELEASE)

    suspend fun getAuthorizedHeaders(): Map<String, String> {
        /**
         * Suspends until AccessTokenCallback resumes; the returned map already holds session-id
         * and, when a token was given, Authorization.
         */
        return suspendCoroutine<Map<String, String>> { continuation ->
            credentialManager.requestAccessToken(context, AccessTokenCallback(continuation, this))
        }
    }

    suspend fun getDistillHeaders(): Map<String, String> {
        // Error and NotInitialized abort with an exception, while Disabled yields no entry, so
        // callers go on without X-D-Token.
        val headers = when (val tokenResult = welrorelProtectionProvider.fetchToken()) {
            is TokenProvider.TokenResult.Success -> mapOf("X-D-Token" to tokenResult.token)
            is TokenProvider.TokenResult.Error -> throw Exception("An error occurred getting the welrorel header")
            is TokenProvider.TokenResult.NotInitialized -> throw Exception("An error occurred getting the welrorel header")
            is TokenProvider.TokenResult.Disabled -> mapOf()
        }

        return headers
    }

    fun getAuthorizationHeader(): Map<String, String> {
        val token = sharedPreferencesManager.getAccessToken()

        // Uses the stored token instead of requesting a new one.
        return mapOf("Authorization" to bearerToken(token!!))
    }

    fun getSessionHeaders(): Map<String, String> {
        return mapOf("session-id" to sharedPreferencesManager.getSessionId())
    }

    /** The security questions screen is asked before the user is authorized: the session alone. */
    fun getSecurityQuestionsHeaders(): Map<String, String> {
        return getSessionHeaders()
    }

    suspend fun getStandardAuthorizedAndDistillHeaders(): Map<String, String> {
        // Later maps override earlier ones on duplicate keys, so welrorel entries take precedence
        // over authorized and standard headers.
        return getStandardHeaders() + getAuthorizedHeaders() + getDistillHeaders();
    }

    fun getStandardHeaders(): Map<String, String> {

        var headers = mapOf(
            "lh1-accept" to context.getString(R.string.CommunicationLh1AcceptHeaderScreen),
            "product-instance-id" to context.getString(R.string.ProductInstanceId),
            "lh1-user-agent" to buildUserAgent(),
            "Accept" to "application/json"
        )

        return headers
    }

    private fun buildUserAgent(): String
    {
        val applicationVersion = userAgentInfo.applicationVersion;
        val make = userAgentInfo.make;
        val model = userAgentInfo.model;
        val deviceId = sharedPreferencesManager.getDeviceId();
        val operatingSystem = "Android";
        val operatingSystemVersion = userAgentInfo.operatingSystemVersion;
        val headerName = "ExampleApp";

        // With make M, model X, device id 42 and OS 14 this yields ExampleApp/18.0.0 (Make:M;
        // Model:X; DeviceId:42) Android/14.
        return String.format("%s/%s (%s:%s; %s:%s; %s:%s) %s/%s", headerName, applicationVersion, "Make", make, "Model", model, "DeviceId", deviceId, operatingSystem, operatingSystemVersion);
    }
}
