package app.extensions

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on to the listener unless the previous click it passed on came less than
 * [intervalMillis] before, so a double tap opens a screen or sends a request only once.
 */
class DebouncedClickListener(
    private val listener: View.OnClickListener,
    private val intervalMillis: Long = 1000L
) : View.OnClickListener {
    private var lastClickMillis = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickMillis != 0L && now - lastClickMillis < intervalMillis) return
        lastClickMillis = now
        listener.onClick(view)
    }
}
