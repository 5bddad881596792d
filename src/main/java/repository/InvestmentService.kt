package repository

import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentResponse
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyValidationResponse
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The brokerage calls of the consumer service, relative to its base address. Every call takes the
 * header map of HeadersProvider (standard, session, authorization and protection headers).
 */
interface InvestmentService {
    @GET("brokerage/overview")
    suspend fun getAccountOverview(@HeaderMap headers: Map<String, String>): BrokerageAccountOverview

    /** Activities in [startDate, endExcludedDate), newest first; dates are ISO local date-times. */
    @GET("brokerage/activities")
    suspend fun getActivities(
        @HeaderMap headers: Map<String, String>,
        @Query("startDate") startDate: String?,
        @Query("endExcludedDate") endExcludedDate: String?,
        @Query("accountId") accountId: Int?,
        @Query("orderType") orderType: String?,
        @Query("category") category: String?,
        @Query("sortField") sortField: String?,
        @Query("count") count: Int?,
        @Query("query") query: String?,
    ): List<AccountTransaction>

    @GET("brokerage/performance")
    suspend fun getPerformance(
        @HeaderMap headers: Map<String, String>,
        @Query("range") range: String,
    ): BrokerageAccountPerformance

    @GET("brokerage/instruments/{symbol}")
    suspend fun getInstrumentDetail(
        @HeaderMap headers: Map<String, String>,
        @Path("symbol") symbol: String,
    ): InstrumentDetail

    @GET("brokerage/instruments/{symbol}/history")
    suspend fun getInstrumentHistory(
        @HeaderMap headers: Map<String, String>,
        @Path("symbol") symbol: String,
        @Query("range") range: String,
    ): InstrumentHistoryChart

    @GET("brokerage/instruments/{symbol}/purchasing-power")
    suspend fun getPurchasingPower(
        @HeaderMap headers: Map<String, String>,
        @Path("symbol") symbol: String,
    ): InstrumentPurchasePower

    @POST("brokerage/orders/validation")
    suspend fun validateBuy(
        @HeaderMap headers: Map<String, String>,
        @Body request: BuyInstrumentRequest,
    ): BuyValidationResponse

    @POST("brokerage/orders")
    suspend fun buy(
        @HeaderMap headers: Map<String, String>,
        @Body request: BuyInstrumentRequest,
    ): BuyInstrumentResponse
}
