/*
 * Carries alarm events from the broadcast receivers to whoever collects eventFlow.
 */
package com.belsavik.timeout

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

object AlarmEvents {
    /**
     * A rendezvous channel, so each send suspends until a collector takes the element.
     */
    val events = Channel<AlarmEvent>()
    val eventFlow = events.receiveAsFlow()
}
