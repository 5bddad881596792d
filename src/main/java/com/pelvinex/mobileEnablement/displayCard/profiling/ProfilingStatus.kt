/*
 * Three outcomes a profiling call can report: success, timeout, failure.
 */
package com.pelvinex.mobileEnablement.displayCard.profiling

enum class ProfilingStatus() {
    Success,
    Timeout,
    Failure
}
