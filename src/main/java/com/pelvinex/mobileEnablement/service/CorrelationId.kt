@file:JvmName("CorrelationIdKt")

package com.pelvinex.mobileEnablement.service

import java.util.UUID

/**
 * A new correlation id for one SDK session: the given prefix followed by a random UUID.
 */
fun generateCorrelationId(prefix: String): String = prefix + UUID.randomUUID().toString()
