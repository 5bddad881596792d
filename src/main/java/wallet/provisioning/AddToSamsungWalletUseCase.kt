/*
 * Drives adding a card to a digital wallet from an activity. invoke stores the callback and, on an
 * IO coroutine, collects dalviRixManager.provisioningState(). The collector handles each state on
 * the main thread: it starts provisioning, opens the wallet screen through the launcher, or shows
 * an error, then ends the authenticating phase and cancels its own coroutine, so only the first
 * emitted state is handled. Results of launched activities come back through handleActivityResult.
 * Added and not-added results go to the listener, and RESULT_OK re-checks the status and may start
 * provisioning. Everything that launches needs the launcher from init, which exists only when the
 * context is an AppCompatActivity.
 */
package wallet.provisioning

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.consent.isConsentRequired
import app.dialogs.showErrorDialog
import app.protection.IntentFactory
import com.belsavik.mobilebenefits.Logger2.logError
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardActivity
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import provisioning.CardProvisioningManager
import provisioning.CardProvisioningState
import provisioning.ProvisioningStatus

/**
 * Handles adding card to user's digital wallet.
 */
class AddToSamsungWalletUseCase(
    private val context: Context,
    private val dalviRixManager: CardProvisioningManager,
    private val showConsentDialogUseCase: ShowDalviRixConsentDialogUseCase,
    private val analyticsManager: AnalyticsManager,
) {
    /**
     * Holds the callback from the latest invoke, because activity results arrive later through
     * handleActivityResult.
     */
    private var listener: ProvisioningCallback? = null
    /**
     * Each invoke launches one collecting coroutine into this scope. Cancelling that coroutine
     * leaves the scope usable for later calls.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Stays null when the context is not an AppCompatActivity, which turns every launch into a
     * no-op.
     */
    private var provisioningLauncher: ActivityResultLauncher<Intent>? = null

    interface ProvisioningCallback {
        /**
         * Called when the user authenticate is either starting or ending
         */
        fun onAuthenticatingUser(isAuthenticating: Boolean)

        /**
         * Called when card provisioning is finished
         *
         * @param isProvisioned - if true, card successfully provisioned
         */
        fun onProvisioningCard(isProvisioned: Boolean)
    }

    init {
        // Registration happens once, at construction, and ties the launcher to the context's
        // lifecycle.
        if (context is AppCompatActivity) {
            context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                handleActivityResult(it)
            }.apply {
                provisioningLauncher = this
            }
        } else {
            // Only a log entry is written; construction still succeeds without a launcher.
            logError(AddToSamsungWalletUseCase::class.simpleName, "Couldn't register for activity result. Activity must be an AppCompatActivity")
        }
    }

    private fun handleActivityResult(activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            // Only RESULT_ADDED records the analytics event. Result codes not matched below are
            // ignored.
            ProvisionCardActivity.RESULT_ADDED -> {
                listener?.onProvisioningCard(true)
                analyticsManager.trackEvent("CardAddedToWallet")
            }
            ProvisionCardActivity.RESULT_NOT_ADDED -> listener?.onProvisioningCard(false)
            // The cast holds because this handler is only registered in the AppCompatActivity
            // branch of init.
            RESULT_OK -> checkAndProvision(context as AppCompatActivity)
        }
    }

    private fun checkAndProvision(activity: AppCompatActivity) {
        // This reads the current status once. Any status other than Unprovisioned shows the error
        // dialog instead of provisioning.
        val status = dalviRixManager.provisioningStatus.value as? ProvisioningStatus.Unprovisioned
        if (status != null) {
            val isActivationRequired = isConsentRequired(status.cardInfo)
            // When consent is needed, provisioning starts only from onProceed, with the activation
            // flag set. Cancelling does nothing further and notifies no callback.
            if (isActivationRequired) {
                showConsentDialogUseCase.show(
                    activity = activity,
                    onProceed = { launchProvisionActivity(activity, true) },
                    onCancel = {}
                )
            } else {
                launchProvisionActivity(activity, false)
            }
        } else {
            activity.showErrorDialog()
        }
    }

    private fun launchWalletIntent(activity: AppCompatActivity, screen: Screen, title: String?) {
        val intent = IntentFactory.createWalletIntent(activity, screen, title)
        // The launch is skipped silently when the launcher was never registered.
        provisioningLauncher?.launch(intent)
    }

    private fun launchProvisionActivity(activity: AppCompatActivity, isActivationRequired: Boolean) {
        // The extra tells the provisioning screen whether activation is required, and its result
        // comes back through handleActivityResult.
        provisioningLauncher?.launch(Intent(activity, ProvisionCardActivity::class.java).apply {
            putExtra(ProvisionCardActivity.EXTRA_NEEDS_ACTIVATION, isActivationRequired)
        })
    }

    /**
     * Call to start the process of adding a card to a digital wallet
     *
     * @param activity - AppCompatActivity
     * @param callback - ProvisioningCallback
     */
    operator fun invoke(activity: AppCompatActivity, callback: ProvisioningCallback?) {
        analyticsManager.trackEvent("AddCardToWalletTapped")
        // Each call replaces the stored listener, and a null callback clears it.
        listener = callback
        // The collector reports false after it has handled the first state, which closes this
        // authenticating phase.
        callback?.onAuthenticatingUser(true)
        scope.launch {
            // The collector receives the launched coroutine's own scope so that it can end this
            // collection itself.
            val stateCollector = WalletStateCollector(this, activity, callback)
            dalviRixManager.provisioningState().collect(stateCollector)
        }
    }

    private inner class WalletStateCollector(
        val scope: CoroutineScope,
        val activity: AppCompatActivity,
        val callback: ProvisioningCallback?,
    )
        : FlowCollector<CardProvisioningState> {
        override suspend fun emit(value: CardProvisioningState) {
            // The work switches to the main thread because each branch shows a dialog or launches
            // an activity.
            withContext(Dispatchers.Main) {
                when (value) {
                    CardProvisioningState.ProvisionRequired -> checkAndProvision(activity)
                    is CardProvisioningState.ShowWalletScreen -> launchWalletIntent(activity, value.screen, value.title)
                    is CardProvisioningState.Failure -> activity.showErrorDialog()
                    else -> { }
                }
                // This is reported for every state, including those the when ignores.
                callback?.onAuthenticatingUser(false)
            }
            // Cancelling the launched coroutine's job after the first emission ends the collect,
            // so later states are never handled.
            scope.coroutineContext.cancel()
        }
    }
}
