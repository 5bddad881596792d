package authservice

import android.content.Context
import http.HttpConnections
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService

/**
 * Makes the AppAuth service of the external sign-in. Its connections (discovery, token, user info)
 * are opened by HttpConnections. Each service is disposed by whoever asked for it.
 */
class AppAuthServiceProvider(private val context: Context) {
    fun createAuthService(): AuthorizationService =
        AuthorizationService(context.applicationContext, createConfiguration())

    fun createConfiguration(): AppAuthConfiguration =
        AppAuthConfiguration.Builder().setConnectionBuilder(HttpConnections).build()
}
