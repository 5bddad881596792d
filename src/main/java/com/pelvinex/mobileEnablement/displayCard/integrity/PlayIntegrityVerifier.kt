/*
 * Runs a Play Integrity check in three steps and reports the outcome to an
 * IntegrityFailureListener. onResult takes a config, fetches a nonce from GoogleIntegrityService
 * and passes it with the package name to requestToken, which asks the Play Integrity API for a
 * token bound to that nonce. The token, nonce and package name then go to CardDisplayService
 * through verifyToken. A successful verification ends in dismiss. A failed step ends in
 * playIntegrityCheckFailure, except a 404 from the nonce service, which also dismisses.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.pelvinex.mobileEnablement.displayCard.listener.ResultListener
import com.pelvinex.mobileEnablement.displayCard.integrity2.NonceRequest
import com.pelvinex.mobileEnablement.displayCard.integrity2.PlayIntegrityRequestConfig
import com.pelvinex.mobileEnablement.displayCard.integrity2.VerifyTokenRequest
import com.pelvinex.mobileEnablement.displayCard.request2.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.request2.GoogleIntegrityService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayIntegrityVerifier(private val context: Context,
                            private val environmentConfiguration: EnvironmentConfiguration,
                            private val httpConfiguration: HttpConfiguration,
                            val resultHandler : IntegrityFailureListener,
                            private val dispatcher : CoroutineDispatcher) : ResultListener {

    private val tag: String = PlayIntegrityVerifier::class.java.name
    /**
     * Both services are built once per verifier from the same environment and HTTP configuration,
     * and every check made by this instance reuses them.
     */
    private var nonceApi : GoogleIntegrityService = GoogleIntegrityService(environmentConfiguration, httpConfiguration)
    private var tokenVerifyApi : CardDisplayService = CardDisplayService(environmentConfiguration, httpConfiguration)

    fun requestToken(nonce: String, packageName: String){
        Logger.log("$tag NONCE $nonce")
        val integrityManager = IntegrityManagerFactory.create(context)
        // The nonce must be the one just issued by the nonce service, because verifyToken later
        // sends this same nonce together with the token.
        val requestBuilder = IntegrityTokenRequest.builder().setCloudProjectNumber(588155881361L).setNonce(nonce)
        val integrityTokenResponse: Task<IntegrityTokenResponse> = integrityManager.requestIntegrityToken(requestBuilder.build())
        // Task listeners added without an executor run on the main thread, so the success path
        // hands its work to a coroutine in onTokenReceived.
        integrityTokenResponse.addOnSuccessListener { response: IntegrityTokenResponse ->
            onTokenReceived(tag,nonce, packageName, response)
        }.addOnFailureListener { e: Exception ->
            handleRequestFailure(tag, e)
        }
    }

    private fun handleRequestFailure(tag: String, e: Exception) {
        // A failure whose exception has no message is neither logged nor reported, so
        // resultHandler is not called in that case.
        e.message.let { message ->
            if (message != null) {
                Logger.log("$tag PlayIntegrity Response Failed:  $message ")
                resultHandler.playIntegrityCheckFailure()
            }
        }
    }

    private fun onTokenReceived(
        tag: String,
        nonce : String,
        packageName: String,
        resultToken: IntegrityTokenResponse
    ) {
        Logger.log(" $tag PlayIntegrity Response is Successful, TOKEN :  $resultToken.token()")
        // The Task listener cannot suspend, so verifyToken is started in a new coroutine on the
        // injected dispatcher.
        CoroutineScope(dispatcher).launch {
            verifyToken(resultToken.token(), nonce, packageName)
        }
    }

    override fun onResult(config : PlayIntegrityRequestConfig){
        CoroutineScope(dispatcher).launch {
            val nonceRequest = NonceRequest(config.appId, config.packageName, config.deviceId)
            // Only the network call moves to the IO pool. Its result comes back to the dispatcher
            // coroutine, where the branches below and the listener callbacks run.
            val apiResult = withContext(Dispatchers.IO) {
                return@withContext nonceApi.requestNonce(nonceRequest)
            }
            when (apiResult){
                is NetworkResult.Success -> {
                    val nonce = apiResult.result.nonce
                    Logger.log("GET NONCE API SUCCESS NONCE: $nonce")
                    requestToken(nonce, nonceRequest.packageName)
                }
                is NetworkResult.Failure -> {
                    Logger.log("GET NONCE API FAILED WITH ${apiResult.error.getStatusCode()}")
                    // A null status code fails the 404 test and falls to the else branch, so it is
                    // reported as a failure with the error attached.
                    val statusCode = apiResult.error.getStatusCode()
                    when{
                        statusCode != null && statusCode == 404->{ //skip Play Integrity step
                            resultHandler.dismiss()
                        }
                        else -> { //error codes different from 404
                            resultHandler.playIntegrityCheckFailure(apiResult.error)
                        }
                    }
                }
                else -> {
                    // Any other NetworkResult case is only logged, and the listener is not told of
                    // it.
                    Logger.log("Kotlin 1.7.0 exhaustive when not handled originally")
                }
            }
        }
    }

    /**
     * Suspends until the verification call and the listener callback have finished, so it must be
     * called from a coroutine.
     */
    suspend fun verifyToken(token: String, nonce: String, packageName: String){
        val tokenRequest = VerifyTokenRequest(token, nonce,packageName)
        // Unlike onResult, the branches run inside the IO context, so dismiss and
        // playIntegrityCheckFailure are called from an IO thread here.
        withContext(Dispatchers.IO) {
            val apiResult = tokenVerifyApi.sendRequest(tokenRequest)
            when (apiResult) {
                is NetworkResult.Success -> {
                    Logger.log("VERIFY TOKEN SUCCESS")
                    resultHandler.dismiss()
                }
                is NetworkResult.Failure -> {
                    Logger.log("VERIFY TOKEN FAILURE")
                    resultHandler.playIntegrityCheckFailure(apiResult.error)
                }
                else -> {
                    Logger.log("Kotlin 1.7.0 exhaustive when not handled originally")
                }
            }
        }
    }
}
