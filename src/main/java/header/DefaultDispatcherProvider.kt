/*
 * Implements DispatcherProvider by returning the shared kotlinx Dispatchers.IO and
 * Dispatchers.Main instances, narrowing the main one to MainCoroutineDispatcher.
 */
package header

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class DefaultDispatcherProvider() : DispatcherProvider {
    override fun getIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    override fun getMainDispatcher(): MainCoroutineDispatcher {
        return Dispatchers.Main
    }
}
