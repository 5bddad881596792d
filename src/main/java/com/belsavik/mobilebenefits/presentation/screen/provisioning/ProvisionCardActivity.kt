package com.belsavik.mobilebenefits.presentation.screen.provisioning

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.extensions.parseCardDataError
import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch
import provisioning.CardProvisioningManager
import provisioning.ProvisioningStatus

/**
 * Adds the debit card of the user's authentication to the wallet: activates the card first when
 * the user agreed to it ("provisioningCardNeedsActivated"), then hands it to the provisioning SDK
 * (CardProvisioningManager.addToWallet). Finishes with 101 when the card was added; when the
 * wallet had it already or refused it the screen says so and closes with 102 on OK.
 */
class ProvisionCardActivity : AppCompatActivity() {
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provisioncard)
        setTitle(R.string.provisioncard_title)
        message = requireViewById(R.id.textview_provisioncard_message)
        requireViewById<View>(R.id.button_provisioncard_done).setOnClickListener { finishWithResult(RESULT_NOT_ADDED) }
        if (savedInstanceState == null) {
            val manager = EntryPoints.get(applicationContext, CardProvisioningManager.ManagerProvider::class.java)
                .getCardProvisioningManager()
            provision(manager, intent.getBooleanExtra(EXTRA_NEEDS_ACTIVATION, false))
        }
    }

    private fun provision(manager: CardProvisioningManager, needsActivation: Boolean) {
        val status = manager.provisioningStatus.value as? ProvisioningStatus.Unprovisioned
        if (status == null) {
            finishWithResult(RESULT_NOT_ADDED)
            return
        }
        lifecycleScope.launch {
            try {
                var card = status.cardInfo
                if (needsActivation) {
                    message.setText(R.string.provisioncard_activating)
                    val activation = manager.repository.activateCard(card.cardId, authInfoJson(card))
                    if (!activation.activated) {
                        showOutcome(getString(R.string.provisioncard_failed, activation.message ?: ""))
                        return@launch
                    }
                }
                // A user who verified on a server screen has no token yet: ask again.
                if (card.authToken == null) {
                    card = manager.repository.authenticateUser(manager.walletInfoJson())
                }
                message.setText(R.string.provisioncard_adding)
                if (manager.addToWallet(this@ProvisionCardActivity, card)) {
                    finishWithResult(RESULT_ADDED)
                } else {
                    showOutcome(getString(R.string.provisioncard_alreadyprovisioned))
                }
            } catch (e: Exception) {
                val reason = e.parseCardDataError()?.message ?: e.message ?: e.toString()
                showOutcome(getString(R.string.provisioncard_failed, reason))
            }
        }
    }

    /** The card and the token the server gave it, as the activation and a new authentication take it. */
    private fun authInfoJson(card: DalviRixAuthentication): String =
        com.squareup.moshi.Moshi.Builder().build().adapter(DalviRixAuthentication::class.java).toJson(card)

    private fun showOutcome(text: String) {
        requireViewById<View>(R.id.progressbar_provisioncard).visibility = View.GONE
        message.text = text
        requireViewById<View>(R.id.button_provisioncard_done).visibility = View.VISIBLE
    }

    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        const val EXTRA_NEEDS_ACTIVATION = "provisioningCardNeedsActivated"
        const val RESULT_ADDED = 101
        const val RESULT_NOT_ADDED = 102
    }
}
