package wallet.provisioning

import androidx.appcompat.app.AppCompatActivity
import com.belsavik.mobilebenefits.ppdbp.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks the user to agree that the debit card is activated so it can go to the wallet. Closing the
 * dialog any other way than with its buttons calls neither.
 */
class ShowDalviRixConsentDialogUseCase {
    fun show(activity: AppCompatActivity, onProceed: () -> Unit, onCancel: () -> Unit) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.wallet_consenttitle)
            .setMessage(R.string.wallet_consentmessage)
            .setPositiveButton(R.string.wallet_consentproceed) { _, _ -> onProceed() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
    }
}
