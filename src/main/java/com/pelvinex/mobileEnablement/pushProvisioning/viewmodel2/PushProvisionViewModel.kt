package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Application
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.marker.SessionController
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioning.view.CallbackHolder
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel of the push provisioning spinner.
 *
 * This ViewModel queries the ProvisionStatusChecker for the status of the provisioning.
 * It syncs up the state of the UI to the status of the SDK
 * Also it navigates to the Wallet through the SessionController when the wallet needs setup or an update
 */
class PushProvisionViewModel(
    application: Application,
    private val provider: ProvisionStatusChecker,
    private val navigator: SessionController?
) : BaseViewModel(application) {

    private val spinnerListener = object : ResultCallback {
        override fun onResult() {
            stateFlag.value = false
            events.call()
        }
    }

    override fun initialize() {
        Logger.log(decodeString("", 26, arrayOfNulls(1)))
        // Triggered from the view Loads the spinner
        stateFlag.value = true
        CoroutineScope(Dispatchers.Default).launch {
            // Runs the provider.queryProvisionState call in the background
            // Provisioning State check logic
            val result = provider.queryProvisionState();
            when (result.status) {
                VPProvisionStatus.WalletSetupNotCompleted, VPProvisionStatus.WalletAppUpdateAvailable -> {
                    Logger.log("WalletStatus , $result")
                    // If the result gives the setup not complete navigate to wallet status.
                    handleStatus(result.status)
                }
                VPProvisionStatus.AlreadyProvisioned, VPProvisionStatus.ReadyToProvision -> {
                    // Call the on resume method fo the callback to deliver the callback
                    CallbackHolder.callback.get()?.onSpinnerResumeCalled(spinnerListener)
                }
                else -> {
                    // Any other status hides the page
                    Logger.log("Unhandled $result")
                    withContext(Dispatchers.Main) {
                        stateFlag.value = false
                        events.call()
                    }
                }
            }
        }
    }

    override fun dispose() {
        super.dispose()
        Logger.log(decodeString("", 14, arrayOfNulls(1)))
        if (enabled) {
            enabled = false
            // Resume the callback with the spinner listener.
            CallbackHolder.callback.get()?.onSpinnerResumeCalled(spinnerListener)
        }
    }

    /**
     * Handle the Provisioning status for the WalletSetupNotCompleted / WalletAppUpdateAvailable state
     */
    private fun handleStatus(status: VPProvisionStatus?) {
        when(status) {
            VPProvisionStatus.WalletAppUpdateAvailable -> {
                enabled = true
                Logger.log(decodeString("", 14, arrayOfNulls(1)))
                navigator?.finish()
            }
            VPProvisionStatus.WalletSetupNotCompleted -> {
                enabled = true
                Logger.log(decodeString("", 18, arrayOfNulls(1)))
                navigator?.begin()
            }
            else -> {
                Logger.log("Unhandled $status")
            }
        }
    }

    companion object {
        private const val KEY_MASK = 0x34d6e6be9adf7449L
        private const val FIRST_SHIFT_KEY = '\u4a61'
        private const val FIRST_ROUND_KEY = '\u1fc6'
        private const val SECOND_SHIFT_KEY = '\u9a8a'
        private const val SECOND_ROUND_KEY = '\u1521'

        /**
         * Decodes an obfuscated log message; each pair of chars goes through 16 rounds of a TEA-style cipher.
         */
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>): String {
            val input = encoded.toCharArray()
            val counter = CountHolder()
            val output = CharArray(input.size)
            counter.count = 0
            val block = CharArray(2)
            while (counter.count < input.size) {
                block[0] = input[counter.count]
                block[1] = input[counter.count + 1]
                var sum = 58224
                for (round in 0 until 16) {
                    val first = block[0].code
                    block[1] = decodeRound(
                        block[1].code,
                        (first + sum) xor ((first shl 4) + mixKey(FIRST_SHIFT_KEY)),
                        first ushr 5,
                        FIRST_ROUND_KEY.code
                    )
                    val second = block[1].code
                    block[0] = decodeRound(
                        block[0].code,
                        (second + sum) xor ((second shl 4) + mixKey(SECOND_SHIFT_KEY)),
                        second ushr 5,
                        SECOND_ROUND_KEY.code
                    )
                    sum -= 40503
                }
                output[counter.count] = block[0]
                output[counter.count + 1] = block[1]
                advance(counter)
            }
            out[0] = String(output, 0, length)
            return (out[0] as String).intern()
        }

        private fun mixKey(key: Char): Int {
            return (key.code.toLong() xor KEY_MASK).toInt().toChar().code
        }

        private fun decodeRound(value: Int, mixed: Int, shifted: Int, key: Int): Char {
            try {
                val cache = ReflectionCache.methodCache
                var method: Any? = cache[1019102401]
                if (method == null) {
                    val intType = Int::class.java
                    method = (ReflectionCache.loadClass(0, 10323.toChar(), 50) as Class<*>)
                        .getMethod("", intType, intType, intType, intType)
                    cache[1019102401] = method
                }
                return (method as Method).invoke(null, value, mixed, shifted, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Moves the counter on to the next pair of chars
        private fun advance(counter: CountHolder) {
            try {
                val cache = ReflectionCache.methodCache
                var method: Any? = cache[-531082141]
                if (method == null) {
                    method = (ReflectionCache.loadClass(0, 10323.toChar(), 50) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                    cache[-531082141] = method
                }
                (method as Method).invoke(null, counter, counter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }
}
