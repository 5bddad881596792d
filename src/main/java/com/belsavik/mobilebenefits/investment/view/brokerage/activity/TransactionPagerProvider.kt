/*
 * Builds the paged transaction stream for one account and one set of filters, caching it in the
 * caller's scope so collectors share loaded pages.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.ActivitiesUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import repository.BrokerageRepository

class TransactionPagerProvider(private val brokerageRepository: BrokerageRepository) {

    fun transactionPages(
        accountId: Int?,
        filters: ActivitiesUiState,
        scope: CoroutineScope
    ): Flow<PagingData<AccountTransaction>> {
        return Pager(
            config = PagingConfig(
                pageSize = 1
            ),
            pagingSourceFactory = {
                BrokerageActivitiesPagingSource(
                    brokerageRepository = brokerageRepository,
                    filters = filters,
                    accountId = accountId,
                )
            }
        ).flow.cachedIn(scope)
    }
}
