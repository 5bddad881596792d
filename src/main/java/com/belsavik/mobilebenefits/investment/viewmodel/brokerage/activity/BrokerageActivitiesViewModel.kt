/*
 * Holds the activity-screen filter selection and loads brokerage transactions, both as a plain
 * list and as paged data. Each filterBy method copies the current ActivitiesUiState with one field
 * changed and passes it to updateFilters, which stores it and emits FiltersApplied only when it
 * differs from the current state. resetFilters does the same with the empty state and emits
 * FiltersReset. loadActivities takes its criteria as arguments and reports through activities,
 * while loadPagingActivities reads the current filter state and reports through pagingData, so
 * filters should be set before calling it.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.paging.PagingData
import com.belsavik.mobilebenefits.Logger2
import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.TransactionPagerProvider
import b9.ActivitiesDateRange
import repository.BrokerageRepository
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.belsavik.mobilebenefits.Resource
import a9.TransactionFilter

@HiltViewModel
class BrokerageActivitiesViewModel @Inject constructor(
    private val brokerageRepository: BrokerageRepository,
    private val brokerageActivitiesPager: TransactionPagerProvider,
) : ViewModel() {

    /**
     * Created with no replay, so an event emitted while nothing collects eventFlow is not
     * delivered later; collectors must already be active to see FiltersApplied or FiltersReset.
     */
    private val events = MutableSharedFlow<ActivityFilterEvent>()
    val eventFlow: SharedFlow<ActivityFilterEvent> = events.asSharedFlow()

    private val filtersState = MutableStateFlow(ActivitiesUiState.empty())

    val filterState: StateFlow<ActivitiesUiState> = filtersState.asStateFlow()

    fun filterByAccount(accountId: Long?) {
        updateFilters(filtersState.value.copy(fundingSource = accountId))
    }

    fun filterByQuery(query: String?) {
        updateFilters(filtersState.value.copy(query = query))
    }

    fun filterByStatus(status: OrderStatus?) {
        updateFilters(filtersState.value.copy(orderStatus = status))
    }

    fun filterByType(type: TransactionType?) {
        updateFilters(filtersState.value.copy(transactionType = type))
    }

    fun filterByLimit(limit: Long?) {
        updateFilters(filtersState.value.copy(limit = limit))
    }

    fun filterByPeriod(dateRange: ActivitiesDateRange?) {
        // A null range clears fromDate and toDate together.
        updateFilters(filtersState.value.copy(fromDate = dateRange?.from, toDate = dateRange?.to))
    }

    private fun updateFilters(newFilters: ActivitiesUiState) {
        // The check uses equals on the state, so calling filterByQuery with the same text twice
        // changes nothing the second time and emits no second event.
        if (newFilters != filtersState.value) {
            filtersState.value = newFilters
            // emit is a suspending call, hence the coroutine; the new state value is already
            // stored before the event is sent.
            viewModelScope.launch {
                events.emit(ActivityFilterEvent.FiltersApplied)
            }
        }
    }

    fun resetFilters() {
        // When the filters are already empty, nothing is stored and no FiltersReset event is
        // emitted.
        if (filtersState.value != ActivitiesUiState.empty()) {
            filtersState.value = ActivitiesUiState.empty()
            viewModelScope.launch {
                events.emit(ActivityFilterEvent.FiltersReset)
            }
        }
    }

    private val activitiesState = MutableLiveData<Resource<List<AccountTransaction>>>()
    val activities: LiveData<Resource<List<AccountTransaction>>> = activitiesState

    private val pagingState = MutableLiveData<Resource<PagingData<AccountTransaction>>>()
    val pagingData: LiveData<Resource<PagingData<AccountTransaction>>> = pagingState

    fun loadActivities(
        startDate: Calendar? = null,
        endDate: Calendar? = null,
        tradeDate: Calendar? = null,
        count: Int? = null,
        filter: TransactionFilter? = null
    ) {
        postLoading()

        viewModelScope.launch {
            val result = runCatching {
                brokerageRepository.getTransactions(startDate, endDate, tradeDate, count, filter)
            }
            result.onSuccess { postActivities(it) }
            // Failures are logged under the Brokerage tag and published as Error on activities;
            // pagingData is not touched.
            result.exceptionOrNull()?.let {
                Logger2.logError("Brokerage", it.toString())
                postError(it)
            }
        }
    }

    fun loadPagingActivities(count: Int?) {
        pagingState.value = Resource.Loading()
        // fundingSource is a Long and is converted to Int for the pager's first argument, while
        // the whole filter state is passed as the second.
        brokerageActivitiesPager.transactionPages(filtersState.value.fundingSource?.toInt(), filtersState.value, viewModelScope)
            .onEach { pagingState.value = Resource.Success(it) }
            .launchIn(viewModelScope)
    }

    private fun postError(it: Throwable) {
        activitiesState.value = Resource.Error(it)
    }

    private fun postLoading() {
        activitiesState.value = Resource.Loading()
    }

    private fun postActivities(activities: List<AccountTransaction>) {
        activitiesState.value = Resource.Success(activities)
    }

    sealed interface ActivityFilterEvent {
        object FiltersApplied : ActivityFilterEvent
        object FiltersReset : ActivityFilterEvent
    }

}
