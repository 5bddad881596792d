package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combines several LiveData sources into one value: whenever any source changes, combine gets the
 * current values of all sources, in the order given (a source without a value yet gives null), and
 * its answer becomes this LiveData's value.
 */
class TransactionPagerProvider<R>(
        private val sources: Array<LiveData<*>>,
        private val combine: (List<Any>) -> R) : MediatorLiveData<R>() {

    init {
        sources.forEach { source ->
            addSource(source) { update() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun update() {
        value = combine(sources.map { it.value } as List<Any>)
    }
}
