package service

import android.content.Context
import com.belsavik.mobilebenefits.data.model.provisioning.CardActivation
import com.belsavik.mobilebenefits.data.model.provisioning.CardDataNonce
import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import com.belsavik.mobilebenefits.ppdbp.R
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import repository.InvestmentServiceFactory
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The consumer service's calls for adding the debit card to a phone wallet (DalviRix), relative
 * to its base address (R.string.ConsumerServiceUri). A String body is JSON the caller already
 * wrote and goes as it is; other bodies and the answers are JSON through Moshi. An answer other
 * than 2xx throws retrofit2.HttpException, whose error body the callers read.
 */
interface CardProvisioningService {
    /** Authenticates the user for adding the card; avmAtcJson describes the wallet and device. */
    @POST("dalvirix/authentication")
    suspend fun authenticateUser(
        @Body avmAtcJson: String,
        @HeaderMap headers: Map<String, String>
    ): DalviRixAuthentication

    /** The screen where the user verifies, at the address the authentication pointed to. */
    @GET
    suspend fun getVerificationScreen(
        @Url uri: String,
        @HeaderMap headers: Map<String, String>
    ): ScreenJson

    @POST("dalvirix/cards/{cardId}/activation")
    suspend fun activateCard(
        @Body authInfoJson: String,
        @HeaderMap headers: Map<String, String>,
        @Path("cardId") cardId: Int
    ): CardActivation

    /** The card's data encrypted for the provisioning SDK, for the nonce the SDK signed. */
    @POST("dalvirix/carddata")
    suspend fun getEncryptedCardData(
        @Header("dalvirix-auth-token") authToken: String,
        @HeaderMap headers: Map<String, String>,
        @Body nonce: CardDataNonce
    ): DebitCardInAppProvisioning

    companion object {
        fun create(context: Context): CardProvisioningService {
            val baseUrl = context.getString(R.string.ConsumerServiceUri).let { if (it.endsWith("/")) it else "$it/" }
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClient())
                .addConverterFactory(InvestmentServiceFactory.MoshiConverters(Moshi.Builder().build()))
                .build()
                .create(CardProvisioningService::class.java)
        }
    }
}
