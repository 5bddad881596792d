package com.pelvinex.mobileFoundation.dataProvider

import java.util.Locale

/**
 * Immutable HTTP header list (name/value pairs in order; names compared without case).
 */
class Headers private constructor(private val namesAndValues: List<String>) {

    val size: Int get() = namesAndValues.size / 2

    fun name(index: Int): String = namesAndValues[index * 2]

    fun value(index: Int): String = namesAndValues[index * 2 + 1]

    /** The last value given for [name], or null. */
    operator fun get(name: String): String? {
        for (i in size - 1 downTo 0) {
            if (name(i).equals(name, ignoreCase = true)) return value(i)
        }
        return null
    }

    fun values(name: String): List<String> =
        (0 until size).filter { name(it).equals(name, ignoreCase = true) }.map { value(it) }

    fun names(): Set<String> = (0 until size).mapTo(LinkedHashSet()) { name(it) }

    /** Names in lower case, each with its values in order. */
    fun toMultimap(): Map<String, List<String>> {
        val result = LinkedHashMap<String, MutableList<String>>()
        for (i in 0 until size) {
            result.getOrPut(name(i).lowercase(Locale.US)) { ArrayList() }.add(value(i))
        }
        return result
    }

    fun newBuilder(): Builder = Builder(namesAndValues)

    override fun equals(other: Any?): Boolean = other is Headers && other.namesAndValues == namesAndValues

    override fun hashCode(): Int = namesAndValues.hashCode()

    override fun toString(): String =
        (0 until size).joinToString(separator = "\n", postfix = if (size > 0) "\n" else "") { "${name(it)}: ${value(it)}" }

    class Builder internal constructor(initial: List<String>) {
        private val namesAndValues = ArrayList<String>(initial)

        constructor() : this(emptyList())

        fun add(name: String, value: String): Builder {
            require(name.isNotEmpty()) { "name is empty" }
            namesAndValues.add(name)
            namesAndValues.add(value.trim())
            return this
        }

        fun set(name: String, value: String): Builder {
            removeAll(name)
            return add(name, value)
        }

        fun removeAll(name: String): Builder {
            var i = 0
            while (i < namesAndValues.size) {
                if (namesAndValues[i].equals(name, ignoreCase = true)) {
                    namesAndValues.removeAt(i)
                    namesAndValues.removeAt(i)
                } else {
                    i += 2
                }
            }
            return this
        }

        operator fun get(name: String): String? = build()[name]

        fun build(): Headers = Headers(ArrayList(namesAndValues))
    }

    companion object {
        /** Headers from alternating names and values. */
        @JvmStatic
        fun of(vararg namesAndValues: String): Headers {
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }
            val builder = Builder()
            for (i in namesAndValues.indices step 2) {
                builder.add(namesAndValues[i], namesAndValues[i + 1])
            }
            return builder.build()
        }

        @JvmStatic
        fun of(headers: Map<String, String>): Headers {
            val builder = Builder()
            for ((name, value) in headers) builder.add(name, value)
            return builder.build()
        }
    }
}
