/*
 * Loads a brokerage account's performance for six chart ranges from the repository and exposes
 * each range as its own read-only state flow that starts at Loading. The init block requests the
 * ranges one at a time. A private setter for each range awaits its request and sets Success or
 * Error. Successful responses go through toUi, which builds the headline balance, today's change
 * text and the chart points.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import extensions.NumberFormats
import app.extensions.reformatDate
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import range.ChartRange
import repository.BrokerageRepository
import state.PerformanceState
import state.PerformanceUiModel
import chart.PointLabel
import chart.ChartPoint
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.abs

@HiltViewModel
class BrokeragePerformanceViewModel @Inject constructor(private val repository: BrokerageRepository) : ViewModel() {
    /**
     * Each range has its own flow, so the screen can show one range as loaded while another is
     * still Loading or has failed.
     */
    private val _oneWeek = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val oneWeekSeries = _oneWeek.asStateFlow()

    private val _oneMonth = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val oneMonthSeries = _oneMonth.asStateFlow()

    private val _threeMonths = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val threeMonthSeries = _threeMonths.asStateFlow()

    private val _oneYear = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val oneYearSeries = _oneYear.asStateFlow()

    private val _threeYears = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val threeYearSeries = _threeYears.asStateFlow()

    private val _all = MutableStateFlow<PerformanceState>(PerformanceState.Loading)
    val allSeries = _all.asStateFlow()

    // Failures that no setter catches land here
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        _oneWeek.value = PerformanceState.Error

        Logger2.log(
            BrokeragePerformanceViewModel::class.simpleName,
            exception.message.orEmpty()
        )
    }

    init {
        // Each async starts only after the previous setter's await returns, so the six requests
        // run one after another: one week, one month, three months, one year, three years, then
        // all.
        viewModelScope.launch(exceptionHandler) {
            // The SupervisorJob becomes the parent of this async instead of the launching
            // coroutine. A failed request is therefore kept in the Deferred for await to rethrow,
            // and it does not cancel the launch block.
            val oneWeekDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.OneWeek) }
            setOneWeek(oneWeekDeferred)

            // Each setter catches its own failure, so one failing range does not stop the later
            // ones from loading.
            val oneMonthDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.OneMonth) }
            setOneMonth(oneMonthDeferred)

            val threeMonthsDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.ThreeMonths) }
            setThreeMonths(threeMonthsDeferred)

            val oneYearDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.OneYear) }
            setOneYear(oneYearDeferred)

            val threeYearsDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.ThreeYears) }
            setThreeYears(threeYearsDeferred)

            val allDeferred = async(SupervisorJob()) { repository.getPerformance(ChartRange.All) }
            setAll(allDeferred)
        }
    }

    private suspend fun setOneWeek(deferred: Deferred<BrokerageAccountPerformance>) {
        // A failed await is caught here and sets the one-week state to Error, so the later ranges
        // still load.
        runCatching { deferred.await() }
            .onSuccess { _oneWeek.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _oneWeek.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    /**
     * This follows the same pattern as setOneWeek for the one-month flow. A good response gives
     * Success with the mapped model; otherwise the flow gets Error and a log line.
     */
    private suspend fun setOneMonth(deferred: Deferred<BrokerageAccountPerformance>) {
        runCatching { deferred.await() }
            .onSuccess { _oneMonth.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _oneMonth.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    private suspend fun setThreeMonths(deferred: Deferred<BrokerageAccountPerformance>) {
        runCatching { deferred.await() }
            .onSuccess { _threeMonths.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _threeMonths.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    private suspend fun setOneYear(deferred: Deferred<BrokerageAccountPerformance>) {
        runCatching { deferred.await() }
            .onSuccess { _oneYear.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _oneYear.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    private suspend fun setThreeYears(deferred: Deferred<BrokerageAccountPerformance>) {
        runCatching { deferred.await() }
            .onSuccess { _threeYears.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _threeYears.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    private suspend fun setAll(deferred: Deferred<BrokerageAccountPerformance>) {
        runCatching { deferred.await() }
            .onSuccess { _all.value = PerformanceState.Success(it.toUi()) }
            .onFailure {
                _all.value = PerformanceState.Error
                Logger2.log(
                    BrokeragePerformanceViewModel::class.simpleName,
                    it.message ?: ""
                )
            }
    }

    /**
     * Builds the screen model for one response. A null points list gives an empty balance and no
     * chart items.
     */
    private fun BrokerageAccountPerformance.toUi(): PerformanceUiModel {
        // Zero counts as up, and a null dayChange counts as down.
        val isBalanceUp = dayChange?.toDouble()?.let { it >= 0 } ?: false
        // The headline balance is the first element of points, so the list's order decides which
        // balance is shown. An empty or null list gives an empty string.
        val formattedBalance = points?.firstOrNull()?.balance?.let { NumberFormats.format(it) }.orEmpty()
        // The text is an up or down triangle, a space, the formatted absolute day change, then "
        // Today". For example, -12.5 gives a down triangle, 12.5 as NumberFormats writes it, and
        // Today.
        val formattedBalanceChange = "${
            if (isBalanceUp) {
                '\u25B2'
            } else {
                '\u25BC'
            }
        } ${NumberFormats.format(abs(NumberFormats.toDouble(dayChange)))} Today"

        return PerformanceUiModel(
            currentBalance = formattedBalance,
            balanceChange = formattedBalanceChange,
            isUp = isBalanceUp,
            chartItems = points?.map {
                // The change is converted once and used for both the text and the sign flag, so
                // the two always agree. A change of exactly 0 is marked positive.
                val change = NumberFormats.toDouble(it.change)
                // Each point keeps its numeric balance for plotting, plus a label with the
                // reformatted date, the formatted balance and the change text. A null date or
                // balance becomes an empty string.
                ChartPoint(
                    value = NumberFormats.toDouble(it.balance),
                    label = PointLabel(
                        label = it.date?.reformatDate().orEmpty(),
                        value = it.balance?.let { NumberFormats.format(it) }.orEmpty(),
                        change = change.formatChange(),
                        isPositive = change >= 0
                    )
                )
            } ?: emptyList()
        )
    }

    /**
     * Uses the same arrow rule as the header but leaves out "Today". For example, 3.0 gives an up
     * triangle and the formatted 3.0, and -3.0 gives a down triangle with the same magnitude.
     */
    private fun Double.formatChange() = "${
        if (this >= 0) {
            '\u25B2'
        } else {
            '\u25BC'
        }
    } ${NumberFormats.format(abs(NumberFormats.toDouble(this)))}"
}
