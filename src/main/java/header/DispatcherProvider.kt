/*
 * Abstracts dispatcher choice so callers receive Main and IO dispatchers indirectly.
 */
package header

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun getMainDispatcher(): CoroutineDispatcher
    fun getIoDispatcher(): CoroutineDispatcher
}
