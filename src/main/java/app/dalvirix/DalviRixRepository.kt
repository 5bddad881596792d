/*
 * Wraps the card provisioning service for user authentication, verification screen lookup, card
 * activation and encrypted card data retrieval, attaching headers from the headers provider to
 * each call. Authentication, activation and card data calls all send the combined standard,
 * authorized and distill headers. The verification screen path instead parses a verification JSON
 * string, then picks both the target URI and the extra headers from its status code.
 */
package app.dalvirix

import android.content.Context
import app.util.ResourceStrings
import com.belsavik.mobilebenefits.data.model.provisioning.CardActivation
import com.belsavik.mobilebenefits.data.model.provisioning.CardDataNonce
import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import header.HeadersProvider
import service.CardProvisioningService

class DalviRixRepository(
    private val context: Context,
    private val dalviRixService: CardProvisioningService,
    private val headersProvider: HeadersProvider
) {

    suspend fun authenticateUser(avmAtcJsonString: String): DalviRixAuthentication {
        val standardAuthorizedAndDistillHeaders =
            headersProvider.getStandardAuthorizedAndDistillHeaders()
        return dalviRixService.authenticateUser(
            avmAtcJsonString,
            standardAuthorizedAndDistillHeaders
        )
    }

    /**
     * Parsing runs outside any try block, so malformed JSON throws out of this method, while a
     * JSON null gives null details that the two helpers below still accept.
     */
    suspend fun getVerificationScreen(verificationJson: String): ScreenJson{
        val moshi: Moshi = Moshi.Builder().build()
        val jsonAdapter: JsonAdapter<DalviRixAuthentication> = moshi.adapter(DalviRixAuthentication::class.java)
        val verificationDetails : DalviRixAuthentication? = jsonAdapter.fromJson(verificationJson)
        // With null details the URI resolves to an empty string and the headers fall back to the
        // authorized set.
        val uri = resolveVerificationUri(verificationDetails)
        val headers = getVerificationHeaders(verificationDetails)
        return dalviRixService.getVerificationScreen(uri!!, headers)
    }

    private fun resolveVerificationUri(verificationDetails: DalviRixAuthentication?): String? {
        var uri: String? = ""
        // Code 109 points to the security questions screen, otherwise the returned link is used
        try {
            // Status 109 selects the security questions resource text as the URI; any other status
            // uses the link's URI.
            uri = if(verificationDetails!=null && verificationDetails.statusCode == 109)
                ResourceStrings.getText(context, "SecurityQuestionsPermissionsRequired").toString()
            else{
                // Null details or a missing link throw here, and the catch leaves uri at its
                // starting empty string.
                val link: Link = verificationDetails!!.link!!
                link.uri
            }
        } catch (e: Exception) {
        }
        return uri
    }


    private suspend fun getVerificationHeaders(verificationDetails: DalviRixAuthentication?): Map<String,String> {
        // Uses the same status 109 test as resolveVerificationUri, so the URI and header choices
        // stay paired.
        val headers = if(verificationDetails!=null && verificationDetails.statusCode == 109)
            headersProvider.getSecurityQuestionsHeaders()
        else
            headersProvider.getAuthorizedHeaders()
        // Map plus lets later maps win on duplicate keys, so the status-specific headers override
        // standard and distill entries; for example, status 109 merges the security question
        // headers last.
        return headersProvider.getStandardHeaders() + headersProvider.getDistillHeaders() + headers
    }


    /**
     * Returns the response of the card activation call.
     */
    suspend fun activateCard(cardId: Int, authInfoJson: String): CardActivation {
        // Uses the same combined header set as the authentication and card data calls.
        val standardAuthorizedAndDistillHeaders =
            headersProvider.getStandardAuthorizedAndDistillHeaders()
        return dalviRixService.activateCard(
            authInfoJson,
            standardAuthorizedAndDistillHeaders,
            cardId
        )
    }

    /**
     * Wraps the raw nonce string in a CardDataNonce before passing it to the service with the auth
     * token and combined headers.
     */
    suspend fun getEncryptedCardData(authToken: String, nonce: String): DebitCardInAppProvisioning {
        val headers: Map<String, String> =
            headersProvider.getStandardAuthorizedAndDistillHeaders()
        return dalviRixService.getEncryptedCardData(
            authToken,
            headers,
            CardDataNonce(nonce)
        )
    }
}
