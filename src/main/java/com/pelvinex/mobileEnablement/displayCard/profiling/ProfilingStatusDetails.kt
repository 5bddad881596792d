/*
 * Holds a profiling outcome and an optional message; both fields are reassignable.
 */
package com.pelvinex.mobileEnablement.displayCard.profiling

data class ProfilingStatusDetails(
    var status: ProfilingStatus,
    var message:String? = null
) {
}
