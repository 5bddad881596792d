/*
 * Holds optional brokerage activity filter values, where a null field leaves that criterion unset.
 */
package com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity

import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus

data class BrokerageActivityFilters(
    val orderStatus: OrderStatus? = null,
    val transactionType: TransactionType? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val instruments: String? = null,
) {
    companion object {
        /**
         * Every field takes its null default, so the result sets no criteria.
         */
        fun empty() = BrokerageActivityFilters()
    }
}
