package provisioning

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.dalvirix.DalviRixRepository
import app.mapping.ScreenMapper
import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.squareup.moshi.Moshi
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Adds the user's debit card to the phone's wallet (Samsung Wallet) through the bundled push
 * provisioning SDK and the consumer service's DalviRix calls (DalviRixRepository).
 *
 * The login screen starts it once the startup bundle has loaded: the SDK is initialized and asked
 * whether the wallet can take a card, which gives the status the home screen shows its wallet card
 * by. Adding the card then goes: the user's authentication (provisioningState), the consent and
 * the card's activation, then the SDK with the card data the server encrypted for the nonce the
 * SDK signed (addToWallet, run by ProvisionCardActivity).
 *
 * pushProvisioning creates the SDK's interface for a listener
 * (VisaPushProvisioningInterfaceFactory.createPushProvisioningInterface).
 */
class CardProvisioningManager(
    private val context: Context,
    val repository: DalviRixRepository,
    private val pushProvisioning: (VisaPushProvisioningListener) -> VisaPushProvisioningInterface
) {
    /** How ProvisionCardActivity reaches the application's manager. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ManagerProvider {
        fun getCardProvisioningManager(): CardProvisioningManager
    }

    /** A refusal of the SDK or the wallet, with the SDK's error when it gave one. */
    class ProvisioningException(message: String, val error: VPError? = null) : Exception(message)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val status = MutableStateFlow<ProvisioningStatus>(ProvisioningStatus.Unknown)
    private val observers = mutableListOf<Consumer<ProvisioningStatus>>()

    val provisioningStatus: StateFlow<ProvisioningStatus> = status

    /** Initializes the SDK and asks it whether the wallet can take a card. */
    fun start() {
        val listener = object : SdkListener() {
            override fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse) {
                pushProvisioningInterface.verifyWallet(VPVerifyWalletRequest(context, WALLET), object : VPVerifyWalletListener {
                    override fun verifyWalletSuccess(pushProvisioning: VisaPushProvisioningInterface, response: VPVerifyWalletResponse) {
                        setStatus(
                            when (response.walletStatus) {
                                VPProvisionStatus.ReadyToProvision -> ProvisioningStatus.Available
                                VPProvisionStatus.AlreadyProvisioned,
                                VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> ProvisioningStatus.Provisioned
                                else -> ProvisioningStatus.Unavailable
                            }
                        )
                    }

                    override fun verifyWalletFailure(pushProvisioning: VisaPushProvisioningInterface, error: VPError) {
                        setStatus(ProvisioningStatus.Unavailable)
                    }
                })
            }

            override fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
                setStatus(ProvisioningStatus.Unavailable)
            }
        }
        try {
            pushProvisioning(listener).initialize()
        } catch (e: Exception) {
            setStatus(ProvisioningStatus.Unavailable)
        }
    }

    fun isAvailable(): Boolean =
        status.value == ProvisioningStatus.Available || status.value is ProvisioningStatus.Unprovisioned

    /** The observer gets the current status now and each change after, on the main thread. */
    fun observeStatus(observer: Consumer<ProvisioningStatus>) {
        synchronized(observers) { observers.add(observer) }
        observer.accept(status.value)
    }

    private fun setStatus(value: ProvisioningStatus) {
        if (status.value == value) return
        status.value = value
        val current = synchronized(observers) { observers.toList() }
        mainHandler.post { current.forEach { it.accept(value) } }
    }

    /**
     * Authenticates the user for adding the card. The server names the card in its answer, which
     * makes the card Unprovisioned unless it is in the wallet already; an answer that asks the
     * user to verify gives the screen to verify on.
     */
    fun provisioningState(): Flow<CardProvisioningState> = flow {
        val state = try {
            val authentication = repository.authenticateUser(walletInfoJson())
            if (authentication.cardId != 0 && status.value != ProvisioningStatus.Provisioned) {
                setStatus(ProvisioningStatus.Unprovisioned(authentication))
            }
            if (authentication.statusCode == DalviRixAuthentication.STATUS_AUTHENTICATED) {
                CardProvisioningState.ProvisionRequired
            } else {
                val json = Moshi.Builder().build().adapter(DalviRixAuthentication::class.java).toJson(authentication)
                val screen = ScreenMapper.toScreen(repository.getVerificationScreen(json))
                CardProvisioningState.ShowWalletScreen(screen, authentication.message ?: screen.title)
            }
        } catch (e: Exception) {
            CardProvisioningState.Failure(e)
        }
        emit(state)
    }.flowOn(Dispatchers.IO)

    /** What the authentication call tells the server about the wallet and the device. */
    fun walletInfoJson(): String {
        val info = mapOf("WalletCode" to WALLET.name, "DeviceMake" to Build.BRAND, "DeviceModel" to Build.MODEL)
        return Moshi.Builder().build().adapter(Map::class.java).toJson(info)
    }

    /**
     * Adds the card to the wallet: the SDK is initialized, the server encrypts the card's data for
     * the nonce the SDK signed, the SDK names the wallets that can take it and pushes the card to
     * the Samsung wallet. True when the card was added now, false when the wallet had it already;
     * a refusal throws. Either way an answer of the wallet is kept as the card's status.
     */
    suspend fun addToWallet(activity: Activity, authentication: DalviRixAuthentication): Boolean =
        suspendCancellableCoroutine { continuation ->
            fun fail(message: String, error: VPError?) {
                if (continuation.isActive) continuation.resumeWithException(ProvisioningException(message, error))
            }

            fun done(added: Boolean) {
                setStatus(ProvisioningStatus.Provisioned)
                if (continuation.isActive) continuation.resume(added)
            }

            val listener = object : SdkListener() {
                override fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse) {
                    scope.launch {
                        try {
                            val cardData = repository.getEncryptedCardData(authentication.authToken, response.signedNonce)
                            pushProvisioningInterface.getSupportedWallets(VPSupportedWalletRequest(cardData.encryptedPayload))
                        } catch (e: Exception) {
                            if (continuation.isActive) continuation.resumeWithException(e)
                        }
                    }
                }

                override fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) =
                    fail(error.description, error)

                override fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {
                    val wallet = response.wallets.firstOrNull { it.code == WALLET }
                    when (wallet?.status) {
                        VPProvisionStatus.ReadyToProvision ->
                            pushProvisioningInterface.startDalviRix(activity, VPDalviRixRequest(wallet.code, wallet.name))
                        VPProvisionStatus.AlreadyProvisioned,
                        VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> done(false)
                        null -> {
                            setStatus(ProvisioningStatus.Unavailable)
                            fail("The wallet cannot take this card", null)
                        }
                        else -> {
                            setStatus(ProvisioningStatus.Unavailable)
                            fail("The wallet is ${wallet.status}", null)
                        }
                    }
                }

                override fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) =
                    fail(error.description, error)

                // The SDK reports the pushed card with the wallet's new status (AlreadyProvisioned).
                override fun dalviRixSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPDalviRixResponse) =
                    done(true)

                override fun dalviRixFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) =
                    fail(error.description, error)
            }
            try {
                pushProvisioning(listener).initialize()
            } catch (e: Exception) {
                fail(e.message ?: e.toString(), null)
            }
        }

    /** The SDK's callbacks that a step does not wait for do nothing. */
    private abstract class SdkListener : VisaPushProvisioningListener {
        override fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {}
        override fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {}
        override fun dalviRixSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPDalviRixResponse) {}
        override fun dalviRixFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {}
    }

    companion object {
        /** The wallet the app adds the card to. */
        val WALLET = VPSupportedWalletCode.SamsungPayPushProvision
    }
}
