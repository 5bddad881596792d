package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import androidx.annotation.DrawableRes
import com.belsavik.mobilebenefits.ppdbp.R

/**
 * The state of a brokerage order, as the server names it. backgroundRes is the status dot shown
 * beside the order in the activity list.
 */
enum class OrderStatus(@DrawableRes val backgroundRes: Int) {
    Unknown(R.drawable.brokerageactivity_statusneutral),
    Pending(R.drawable.brokerageactivity_statusneutral),
    Filled(R.drawable.brokerageactivity_statuspositive),
    Completed(R.drawable.brokerageactivity_statuspositive),
    Cancelled(R.drawable.brokerageactivity_statusnegative),
    Rejected(R.drawable.brokerageactivity_statusnegative)
}
