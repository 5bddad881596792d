/*
 * Captures the current screen: executeTask launches on the Main dispatcher, and runCapture moves
 * to the IO dispatcher to prepare the capturer, serialize the given root views to JSON and request
 * a bitmap with this object as callback. When onBitmapCaptured fires, the bitmap is saved together
 * with the stored JSON and the listener is notified. capturedJson is the state shared between the
 * IO step and that callback.
 */
package sdk.pendo.io.capture

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import sdk.pendo.io.PendoInternal
import sdk.pendo.io.screenshot.ScreenshotSaver
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.views.ViewTreeSerializer
import sdk.pendo.io.bitmap.BitmapListener
import java.util.HashSet

/**
 * Handles the screen capture process:
 * - Serializing the view hierarchy to JSON.
 * - Requesting a bitmap of the screen.
 * - Saving both and notifying the listener.
 */
class ScreenCaptureJob(private val listener: ScreenCaptureListener) : CoroutineScope, BitmapListener {

    interface ScreenCaptureListener {
        fun onScreenCaptured()
    }

    /**
     * Set during runCapture before the bitmap is requested, then read by saveBitmap; if
     * serialization throws, it keeps its earlier value.
     */
    private var capturedJson: JSONArray? = null
    private val job = Job()
    private val exceptionHandler = CaptureExceptionHandler(this)
    /**
     * Each read builds a new context, but it always reuses the same job and exception handler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + exceptionHandler

    fun executeTask(activity: Activity, rootViews: HashSet<View>): Job {
        return this.launch {
            runCapture(activity, rootViews)
        }
    }

    private suspend fun runCapture(activity: Activity, rootViews: HashSet<View>) {
        withContext(Dispatchers.IO) {
            try {
                PendoInternal.getScreenCapturer().prepareCapture()
                // A null result becomes an empty array, so a successful serialization always hands
                // the saver a non-null JSON.
                capturedJson = ViewTreeSerializer.serializeViews(rootViews, true) ?: JSONArray()
                PendoInternal.getScreenCapturer().captureBitmap(activity, this@ScreenCaptureJob)
            } catch (e: Exception) {
                PendoLogger.e(e, "Screen capture background operation")
            }
        }
    }

    private fun notifyListener() {
        listener.onScreenCaptured()
    }

    /**
     * Saves before notifying, so the listener runs only after the saver has been given the
     * screenshot.
     */
    override fun onBitmapCaptured(bitmap: Bitmap) {
        saveBitmap(bitmap)
        notifyListener()
    }

    private fun saveBitmap(bitmap: Bitmap) {
        ScreenshotSaver.save(capturedJson, bitmap)
    }

    class CaptureExceptionHandler(private val owner: ScreenCaptureJob) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Handles exceptions that escape this scope's coroutines.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Log the error on the Main dispatcher.
            owner.launch(Dispatchers.Main) {
                PendoLogger.e(exception)
            }
        }
    }
}
