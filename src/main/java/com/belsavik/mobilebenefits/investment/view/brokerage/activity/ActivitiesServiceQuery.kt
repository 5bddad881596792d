/*
 * Optional date bounds that serve as the transaction paging key.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import java.util.Calendar

data class ActivitiesServiceQuery(
    val from: Calendar? = null,
    val to: Calendar? = null
)
