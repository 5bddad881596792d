package extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.protection.ThemeColorizer
import com.belsavik.mobilebenefits.ppdbp.R
import java.util.Locale
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Number formats of the investment screens: grouped, two decimals, US style ("1,234.50").
 */
object NumberFormats {
    fun format(value: Number): String = String.format(Locale.US, "%,.2f", value.toDouble())

    /** A missing number counts as zero. */
    fun toDouble(value: Number?): Double = value?.toDouble() ?: 0.0
}

fun Double.formatDecimal(): String = NumberFormats.format(this)

/** A money amount without the currency sign, which the caller places. */
fun Double.formatMoney(): String = NumberFormats.format(this)

/** A price with its currency sign: "$1,234.50", "-$3.20". */
fun Double.formatPrice(): String = if (this < 0) "-$${NumberFormats.format(-this)}" else "$${NumberFormats.format(this)}"

fun Number?.toDoubleOrZero(): Double = NumberFormats.toDouble(this)

private val imageLoader = Executors.newSingleThreadExecutor()
private val imageClient by lazy { OkHttpClient() }

/**
 * Shows the image at imageUrl, fetched off the main thread; no URL (or a failed fetch) clears the
 * view. A view reused for another URL meanwhile keeps the later one.
 */
fun ImageView.loadImage(context: Context, imageUrl: String?) {
    setImageDrawable(null)
    tag = imageUrl
    imageUrl ?: return
    val main = Handler(Looper.getMainLooper())
    imageLoader.execute {
        val bitmap = try {
            imageClient.newCall(Request.Builder().url(imageUrl).build()).execute().use { response ->
                response.body?.bytes()?.takeIf { response.isSuccessful }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
        } catch (e: Exception) {
            null
        }
        main.post { if (tag == imageUrl && bitmap != null) setImageBitmap(bitmap) }
    }
}

/**
 * Makes the layout's investment toolbar (toolbar_investment) the action bar, with the title, an up
 * arrow that finishes the activity and the theme's colours.
 */
fun setToolbar(activity: AppCompatActivity, colorManager: ThemeColorizer, @StringRes title: Int) {
    val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_investment) ?: return
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    activity.supportActionBar?.title = activity.getString(title)
    toolbar.setNavigationOnClickListener { activity.finish() }
    colorManager.colorizeToolbar(toolbar)
}
