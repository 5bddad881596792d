package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus

/**
 * The filters of the all-activities list. A null field filters nothing; dates are UTC epoch
 * milliseconds (fromDate included, toDate excluded).
 */
data class ActivitiesUiState(
    val query: String? = null,
    val orderStatus: OrderStatus? = null,
    val transactionType: TransactionType? = null,
    val fundingSource: Long? = null,
    val limit: Long? = null,
    val fromDate: Long? = null,
    val toDate: Long? = null,
    val sortField: String? = null,
) {
    companion object {
        fun empty() = ActivitiesUiState()
    }
}
