package app.util

import android.content.Context
import android.content.DialogInterface
import android.text.Spanned
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Utility object for displaying alert dialogs.
 *
 * Provides methods to show alerts with plain or spanned text.
 */
object AlertDialogs {

    /**
     * Shows an alert with spanned text and additional configuration options.
     *
     * Supports custom buttons, cancelable state, and custom layout.
     * Use this when you need to display formatted text with HTML or other spans.
     *
     * @param context Application context.
     * @param title Title text (can be null).
     * @param message Message text (can be null).
     * @param positiveText Text for positive button (can be null).
     * @param positiveListener OnClickListener for positive button (can be null).
     * @param negativeText Text for negative button (can be null).
     * @param negativeListener OnClickListener for negative button (can be null).
     * @param neutralText Text for neutral button (can be null).
     * @param neutralListener OnClickListener for neutral button (can be null).
     * @param cancelable Whether the dialog should be cancelable.
     * @param customView Custom view to display in the dialog (can be null).
     */
    @JvmStatic
    fun showSpannedAlert(
        context: Context,
        title: Spanned?,
        message: Spanned?,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        neutralText: String?,
        neutralListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        customView: View?
    ) {
        // Identical to showAlert except that title and message are Spanned, so formatting is kept.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .setNeutralButton(neutralText, neutralListener)
            .setCancelable(cancelable)
            .setView(customView)
            .create()
            .show()
    }

    /**
     * Shows an alert with text strings and additional configuration options.
     *
     * Supports custom buttons, cancelable state, and custom layout.
     * Use this when you need to display simple text without formatting.
     *
     * @param context Application context.
     * @param title Title text (can be null).
     * @param message Message text (can be null).
     * @param positiveText Text for positive button (can be null).
     * @param positiveListener OnClickListener for positive button (can be null).
     * @param negativeText Text for negative button (can be null).
     * @param negativeListener OnClickListener for negative button (can be null).
     * @param neutralText Text for neutral button (can be null).
     * @param neutralListener OnClickListener for neutral button (can be null).
     * @param cancelable Whether the dialog should be cancelable.
     * @param customView Custom view to display in the dialog (can be null).
     */
    @JvmStatic
    fun showAlert(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        neutralText: String?,
        neutralListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        customView: View?
    ) {
        // The builder chain is the same as in showSpannedAlert; every nullable argument is passed
        // through unchanged.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .setNeutralButton(neutralText, neutralListener)
            .setCancelable(cancelable)
            .setView(customView)
            .create()
            .show()
    }
}
