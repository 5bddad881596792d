package a9

import com.belsavik.mobilebenefits.investment.model.dto.activity.TransactionType
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus

/**
 * Narrows a plain (unpaged) activity request to one order status and/or one activity kind.
 */
data class TransactionFilter(
    val status: OrderStatus? = null,
    val type: TransactionType? = null
)
