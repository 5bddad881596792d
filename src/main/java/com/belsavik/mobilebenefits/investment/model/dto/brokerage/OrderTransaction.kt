package com.belsavik.mobilebenefits.investment.model.dto.brokerage

/**
 * A transaction of one order, with its UTC date ("yyyy-MM-dd'T'HH:mm:ss").
 */
data class OrderTransaction(
    val title: String?,
    val date: String?
)
