/*
 * Loads one instrument's price history for six time ranges and turns each response into chart data
 * for display. Each range has a private MutableStateFlow that starts at Loading and is exposed
 * read-only. loadHistoryChart stores the change figures, then requests each range in turn and
 * hands the pending result to that range's setter. The setter awaits the result and writes Content
 * built by buildChartState, or logs the failure and writes Error. buildChartState uses the stored
 * figures for the header and each point's own data for its label.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import extensions.*
import app.extensions.reformatDate
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.investment.view.brokerage.holdings.formatPercent
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDataPoint
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import range.ChartRange
import repository.InstrumentDetailsRepository
import chartstate.ChartData
import chartstate.ChartState
import chart.ChartPoint
import chart.PointLabel
import kotlin.math.absoluteValue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class InstrumentDetailsHistoryChartViewModel @Inject constructor(
    private val instrumentDetailsRepository: InstrumentDetailsRepository,
) : ViewModel() {

    /**
     * Set by loadHistoryChart before any request starts and read by buildChartState, so every
     * range shows the same header change line; null shows as zero and gets the ▼ arrow.
     */
    private var change: Double? = null
    private var changePercent: Double? = null

    /**
     * Each range flow leaves Loading only when Content or Error is written to it, and
     * loadHistoryChart never resets it.
     */
    private val oneWeekState = MutableStateFlow<ChartState>(ChartState.Loading)
    val oneWeekFlow = oneWeekState.asStateFlow()
    private val oneMonthState = MutableStateFlow<ChartState>(ChartState.Loading)
    val oneMonthFlow = oneMonthState.asStateFlow()
    private val threeMonthsState = MutableStateFlow<ChartState>(ChartState.Loading)
    val threeMonthsFlow = threeMonthsState.asStateFlow()
    private val oneYearState = MutableStateFlow<ChartState>(ChartState.Loading)
    val oneYearFlow = oneYearState.asStateFlow()
    private val threeYearsState = MutableStateFlow<ChartState>(ChartState.Loading)
    val threeYearsFlow = threeYearsState.asStateFlow()
    private val allState = MutableStateFlow<ChartState>(ChartState.Loading)
    val allFlow = allState.asStateFlow()

    // Failures not caught in the individual setters end up here
    private val exceptionHandler = CoroutineExceptionHandler { coroutineContext, exception ->
        oneWeekState.value = ChartState.Error
        Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, exception.message ?: "")
    }

    private fun InstrumentDataPoint.formatChange(): String {
        // Inside this member extension, change resolves to the point's own change, because the
        // extension receiver's members shadow the class's. A null change gives ▼ and zero gives ▲.
        val isPositive = change?.let {
            it.toDouble() >= 0
        } ?: false
        val formatterSymbol = if (isPositive) {
            "▲"
        } else {
            "▼"
        }
        val formatterChange = Math.abs(change.toDoubleOrZero()).formatMoney()
        // The amount is unsigned after the arrow; the percent keeps its sign ("▼ $0.22 (-0.30%)").
        val formatterChangePercent: String = changePercent.toDoubleOrZero().formatPercent()
        // The doubled $ puts a literal dollar sign before the interpolated amount.
        return "$formatterSymbol $$formatterChange ($formatterChangePercent)"
    }

    private fun buildChartState(result: InstrumentHistoryChart): ChartData {
        // Zero counts as positive (▲) and null as negative (▼), the same rule each point's
        // isPositive uses.
        val isPositiveChange = change?.let { it >= 0 } ?: false
        val arrow = if (isPositiveChange) "▲" else "▼"
        val formattedChange = change.toDoubleOrZero().absoluteValue.formatDecimal()
        val formattedChangePercent = changePercent.toDoubleOrZero().formatPercent()
        // A null or empty point list, or a null first value, leaves the header price blank.
        val startPrice = result.points?.firstOrNull()?.value?.formatDecimal() ?: ""
        // Points keep their order one-to-one. A null value plots at 0.0 but shows a blank label,
        // and a null list gives no points. Only the point at index 0 gets empty change text.
        return ChartData(
            price = startPrice,
            change = "$arrow $formattedChange ($formattedChangePercent) Today",
            isPositiveChange = isPositiveChange,
            points = result.points?.mapIndexed { index, point ->
                ChartPoint(
                    value = point.value.toDoubleOrZero(),
                    label = PointLabel(
                        label = point.date?.reformatDate() ?: "",
                        value = point.value?.formatDecimal() ?: "",
                        change = if (index == 0) "" else point.formatChange(),
                        isPositive = point.change?.let { it.toDouble() >= 0 } ?: false,
                    ),
                )
            } ?: emptyList(),
        )
    }

    /**
     * runCatching catches whatever await throws, so a failed request stays out of the launching
     * coroutine and the next range is still requested. The other five setters have the same shape
     * and each writes only its own flow.
     */
    private suspend fun setOneWeek(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { result ->
            oneWeekState.value = ChartState.Content(buildChartState(result))
        }.onFailure {
            oneWeekState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setOneMonth(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { data ->
            oneMonthState.value = ChartState.Content(buildChartState(data))
        }.onFailure {
            oneMonthState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setThreeMonths(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { data ->
            threeMonthsState.value = ChartState.Content(buildChartState(data))
        }.onFailure {
            threeMonthsState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setOneYear(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { data ->
            oneYearState.value = ChartState.Content(buildChartState(data))
        }.onFailure {
            oneYearState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setThreeYears(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { data ->
            threeYearsState.value = ChartState.Content(buildChartState(data))
        }.onFailure {
            threeYearsState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    private suspend fun setAll(request: Deferred<InstrumentHistoryChart>) {
        runCatching {
            request.await()
        }.onSuccess { data ->
            allState.value = ChartState.Content(buildChartState(data))
        }.onFailure {
            allState.value = ChartState.Error
            Logger2.logError(InstrumentDetailsHistoryChartViewModel::class.simpleName, it.message ?: "")
        }
    }

    /**
     * The figures are stored before the launch because buildChartState reads them as each response
     * arrives. A repeat call overwrites them and requests all six ranges again, and the flows keep
     * their old state until they are replaced.
     */
    fun loadHistoryChart(symbol: String, change: Double?, changePercent: Double?) {
        this.change = change
        this.changePercent = changePercent
        // With SupervisorJob() as its context, each async has that job as its parent rather than
        // this coroutine, so its exception reaches only the setter's await. Each request starts
        // while the setter's argument is built and is awaited before the next one starts, so the
        // six requests run one at a time.
        viewModelScope.launch(exceptionHandler) {
            // Each setter catches its own failure, so a failed request marks only that range as
            // Error and the later ranges are still requested.
            setOneWeek(
                async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.OneWeek) })
            setOneMonth(
                async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.OneMonth) })
            setThreeMonths(
                async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.ThreeMonths) })
            setOneYear(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.OneYear) })
            setThreeYears(
                async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.ThreeYears) })
            // All is requested last, so its flow stays Loading until the five earlier requests
            // have settled.
            setAll(async(SupervisorJob()) { instrumentDetailsRepository.getInstrumentHistoryChart(symbol, ChartRange.All) })
        }
    }
}
