package repository

import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import header.HeadersProvider
import range.ChartRange

/**
 * Quote and price history of one instrument.
 */
class InstrumentDetailsRepository(
    private val service: InvestmentService,
    private val headersProvider: HeadersProvider,
) {
    suspend fun getInstrumentDetail(symbol: String): InstrumentDetail =
        service.getInstrumentDetail(headersProvider.getStandardAuthorizedAndDistillHeaders(), symbol)

    suspend fun getInstrumentHistoryChart(symbol: String, range: ChartRange): InstrumentHistoryChart =
        service.getInstrumentHistory(headersProvider.getStandardAuthorizedAndDistillHeaders(), symbol, range.name)
}
