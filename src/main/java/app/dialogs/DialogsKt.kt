package app.dialogs

import android.app.Activity
import com.belsavik.mobilebenefits.ppdbp.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Tells the user that what they asked for could not be done, with an OK button. */
fun Activity.showErrorDialog() {
    if (isFinishing || isDestroyed) return
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.wallet_errortitle)
        .setMessage(R.string.wallet_errormessage)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
