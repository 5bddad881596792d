package banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.protection.SettingsManager
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads the partner's banner image into an ImageView. The image address is the setting
 * PartnerBannerImageUri (developer.json, the server bundle or a string resource, as SettingsManager
 * reads it): http(s) addresses are downloaded, other schemes (content, file, android.resource) are
 * opened through the content resolver. Without an address, or when the image can't be read, the
 * view keeps what its layout shows. The last image is kept in memory, so the login and home
 * screens don't fetch it again.
 */
object PartnerBannerLoader {
    const val PARTNER_BANNER_IMAGE_URI_KEY = "PartnerBannerImageUri"

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var cached: Pair<String, Bitmap>? = null

    /** The address each view waits for; read and written on the main thread only. */
    private val pending = WeakHashMap<ImageView, String>()

    fun loadPartnerBanner(context: Context, imageView: ImageView?) {
        if (imageView == null) return
        val address = SettingsManager.getInstance().getString(PARTNER_BANNER_IMAGE_URI_KEY)
        if (address.isNullOrEmpty()) return

        cached?.let { (cachedAddress, bitmap) ->
            if (cachedAddress == address) {
                pending.remove(imageView)
                imageView.setImageBitmap(bitmap)
                return
            }
        }

        // A late image for an older request is not shown, and a view that went away is not kept
        // alive.
        pending[imageView] = address
        val target = WeakReference(imageView)
        val appContext = context.applicationContext
        executor.execute {
            val bitmap = decode(appContext, address) ?: return@execute
            cached = address to bitmap
            mainHandler.post {
                val view = target.get()
                if (view != null && pending[view] == address) {
                    pending.remove(view)
                    view.setImageBitmap(bitmap)
                }
            }
        }
    }

    private fun decode(context: Context, address: String): Bitmap? =
        try {
            open(context, address)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    private fun open(context: Context, address: String): InputStream? {
        val uri = Uri.parse(address)
        return when (uri.scheme) {
            "http", "https" -> URL(address).openStream()
            else -> context.contentResolver.openInputStream(uri)
        }
    }
}
