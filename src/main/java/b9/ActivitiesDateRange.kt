package b9

/**
 * The date window of the activity filter, as epoch milliseconds; a null bound is open.
 */
data class ActivitiesDateRange(
    val from: Long? = null,
    val to: Long? = null
)
