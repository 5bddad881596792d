package z9

import android.content.Context
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import startup.StartupBundle
import startup.StartupBundleCallback
import startup.StartupBundleLoader

/**
 * The signed-in user's startup bundle, as StartupBundleLoader loads it once per session. When it
 * cannot be loaded the loader shows the server's message and this call does not return.
 */
class PostLoginStartupBundleProvider(private val context: Context) {
    suspend fun getStartupBundle(): StartupBundle? = suspendCancellableCoroutine { continuation ->
        StartupBundleLoader.load(context, object : StartupBundleCallback() {
            override fun onPostLoginStartupBundleReady(startupBundleLoader: StartupBundleLoader) {
                if (continuation.isActive) continuation.resume(startupBundleLoader.bundle)
            }
        })
    }
}
