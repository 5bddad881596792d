package com.pelvinex.mobileEnablement.pushProvisioning.analytics

/**
 * Analytics events of the push-provisioning SDK. Each event is a name with its ordered field
 * values; events are kept in order (the most recent [MAX_EVENTS]) until [drainEvents] hands them
 * on.
 */
internal object AnalyticsReporter {

    private const val MAX_EVENTS = 200

    private val events = ArrayDeque<Pair<String, List<String?>>>()

    private fun record(name: String, vararg fields: String?) {
        synchronized(events) {
            if (events.size == MAX_EVENTS) events.removeFirst()
            events.addLast(name to fields.toList())
        }
    }

    /** Returns the recorded events, oldest first, and clears them. */
    fun drainEvents(): List<Pair<String, List<String?>>> = synchronized(events) {
        val copy = events.toList()
        events.clear()
        copy
    }

    fun reportCrash(error: String, stackTrace: String) = record("crash", error, stackTrace)

    /** Records the event [name] with its field values in the order given. */
    fun trackEventWithFields(name: String, vararg fields: String?) = record(name, *fields)
}
