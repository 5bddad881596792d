/*
 * Loads account transactions page by page, using a date window instead of an offset as the page
 * key. The first load takes both bounds from the filters. Each non-empty page derives the next key
 * from its last item's date, so the next request ends where the previous list stopped. No previous
 * key is ever produced, so loading only moves forward, and filters, account id and repository stay
 * fixed for the source's lifetime.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.extensions.parseCalendar
import app.extensions.toCalendar
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.ActivitiesUiState
import repository.BrokerageRepository

class BrokerageActivitiesPagingSource(
    private val brokerageRepository: BrokerageRepository,
    private val filters: ActivitiesUiState,
    private val accountId: Int?
) : PagingSource<ActivitiesServiceQuery, AccountTransaction>() {

    /**
     * An empty page yields null, which ends paging. A missing or unparseable last date gives a
     * null end, which load replaces with the filter's end date.
     */
    private fun List<AccountTransaction>.nextDateRange(): ActivitiesServiceQuery? {
        if (this.isEmpty()) return null

        return ActivitiesServiceQuery(
            from = filters.fromDate?.toCalendar(),
            to = this.last().date
                ?.let { it.parseCalendar("yyyy-MM-dd'T'HH:mm:ss") }
        )
    }

    override fun getRefreshKey(state: PagingState<ActivitiesServiceQuery, AccountTransaction>): ActivitiesServiceQuery? {
        return state.anchorPosition?.let { anchorPosition ->
            // Reload from the anchor page's key, keeping only its upper date bound.
            state.closestPageToPosition(anchorPosition)?.prevKey?.let { pageKey ->
                ActivitiesServiceQuery(
                    to = pageKey.to
                )
            }
        }
    }

    override suspend fun load(params: LoadParams<ActivitiesServiceQuery>): LoadResult<ActivitiesServiceQuery, AccountTransaction> {
        return try {
            val pageParam = params.key
            val endDate = pageParam?.to ?: filters.toDate?.toCalendar()
            val startDate = pageParam?.from ?: filters.fromDate?.toCalendar()
            val orderType = filters.orderStatus
            val transactionType = filters.transactionType
            val sortField = filters.sortField
            val accountTransactions = brokerageRepository.fetchActivities(
                startDate = startDate,
                endExcludedDate = endDate,
                accountId = accountId,
                orderType = orderType,
                category = transactionType,
                sortField = sortField,
                query = filters.query
            )

            LoadResult.Page(
                data = accountTransactions,
                prevKey = null,
                nextKey = accountTransactions.nextDateRange()
            )
        } catch (e: Exception) {
            // Any failure becomes an error result, so Paging reports it as a load state instead of
            // throwing.
            LoadResult.Error(e)
        }
    }
}
