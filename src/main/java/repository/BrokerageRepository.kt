package repository

import a9.TransactionFilter
import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import header.HeadersProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import range.ChartRange

/**
 * The user's brokerage accounts on the consumer service: overview, activities and performance.
 */
class BrokerageRepository(
    private val service: InvestmentService,
    private val headersProvider: HeadersProvider,
) {
    suspend fun getBrokerageAccountOverview(): BrokerageAccountOverview =
        service.getAccountOverview(headersProvider.getStandardAuthorizedAndDistillHeaders())

    /**
     * Activities between startDate and endDate (end excluded), at most count of them. tradeDate,
     * when given, narrows the window to that one day.
     */
    suspend fun getTransactions(
        startDate: Calendar?,
        endDate: Calendar?,
        tradeDate: Calendar?,
        count: Int?,
        filter: TransactionFilter?,
    ): List<AccountTransaction> {
        val dayEnd = tradeDate?.let { (it.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) } }
        return service.getActivities(
            headersProvider.getStandardAuthorizedAndDistillHeaders(),
            startDate = (tradeDate ?: startDate)?.toQueryDate(),
            endExcludedDate = (dayEnd ?: endDate)?.toQueryDate(),
            accountId = null,
            orderType = filter?.status?.name,
            category = filter?.type?.name,
            sortField = null,
            count = count,
            query = null,
        )
    }

    /** One page of activities: those in [startDate, endExcludedDate) that match the filters and the search query. */
    suspend fun fetchActivities(
        startDate: Calendar?,
        endExcludedDate: Calendar?,
        accountId: Int?,
        orderType: OrderStatus?,
        category: TransactionType?,
        sortField: String?,
        query: String?,
    ): List<AccountTransaction> = service.getActivities(
        headersProvider.getStandardAuthorizedAndDistillHeaders(),
        startDate = startDate?.toQueryDate(),
        endExcludedDate = endExcludedDate?.toQueryDate(),
        accountId = accountId,
        orderType = orderType?.name,
        category = category?.name,
        sortField = sortField,
        count = null,
        query = query,
    )

    suspend fun getPerformance(range: ChartRange): BrokerageAccountPerformance =
        service.getPerformance(headersProvider.getStandardAuthorizedAndDistillHeaders(), range.name)

    /** The activity dates are UTC wall times ("yyyy-MM-dd'T'HH:mm:ss"); so are the query bounds. */
    private fun Calendar.toQueryDate(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            .apply { timeZone = this@toQueryDate.timeZone }
            .format(time)
}
