package com.pelvinex.mobileEnablement.displayCard.profiling

data class ProfilingResult(
    /**
     * The requested integrity signal
     */
    val resultValue: String,
    /**
     * The status of the Integrity Profiler request call
     */
    val profilingStatus: ProfilingStatusDetails) {}
