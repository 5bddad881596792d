package net.lorralin

/**
 * Each set ID gets one bit in setFlags, so the bit marks whether the value in values was assigned.
 */
class Settings {
    private val values = IntArray(SETTINGS_MAX_ID + 1)
    private var setFlags = 0

    fun getValue(id: Int): Int {
        // Unset IDs read as 0, and IDs above SETTINGS_MAX_ID throw.
        return values[id]
    }

    fun getHeaderTableSize(): Int {
        // -1 means the peer sent no table size.
        return if (setFlags and (1 shl HPACK_TABLE_SIZE) != 0) values[HPACK_TABLE_SIZE] else -1
    }

    fun getInitialWindowSize(): Int {
        return if (setFlags and (1 shl SETTINGS_INITIAL_WINDOW_SIZE) != 0) values[SETTINGS_INITIAL_WINDOW_SIZE] else DEFAULT_INITIAL_WINDOW_SIZE
    }

    fun getMaxConcurrentStreams(): Int {
        // Unset means no limit.
        return if (setFlags and (1 shl SETTINGS_MAX_CONCURRENT_STREAMS) != 0) values[SETTINGS_MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (setFlags and (1 shl SETTINGS_MAX_FRAME_SIZE) != 0) values[SETTINGS_MAX_FRAME_SIZE] else defaultValue
    }


    /** Returns true if a value has been assigned for `id`.  */
    fun isSet(id: Int): Boolean {
        return setFlags and (1 shl id) != 0
    }

    /**
     * Only IDs set in other overwrite ours; the rest keep their current values.
     */
    fun merge(other: Settings) {
        for (i in 0..SETTINGS_MAX_ID) {
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        // Out-of-range IDs are dropped silently, and the call still returns this for chaining.
        if (id in values.indices) {
            setFlags = setFlags or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun size(): Int {
        // Counts assigned IDs, not array slots: setting IDs 1 and 7 gives 2.
        return Integer.bitCount(setFlags)
    }

    companion object {
        /** HTTP/2: Size in bytes of the table used to decode the sender's header blocks.  */
        const val HPACK_TABLE_SIZE = 1

        /** HTTP/2: Flow control indication to all receivers.  */
        const val SETTINGS_INITIAL_WINDOW_SIZE = 7
        const val DEFAULT_INITIAL_WINDOW_SIZE = 65535

        private const val SETTINGS_MAX_CONCURRENT_STREAMS = 4

        /** HTTP/2: Size in bytes of the largest frame payload the sender will accept.  */
        private const val SETTINGS_MAX_FRAME_SIZE = 5

        private const val SETTINGS_MAX_ID = 9
    }
}
