package com.belsavik.timeout

// Timeout lengths in minutes; a value of 0 or less means no alarm is scheduled.
var internalMinutes = 0
/**
 * Read on every Set call, so changes apply to the next alarm scheduled.
 */
var externalMinutes = 0
