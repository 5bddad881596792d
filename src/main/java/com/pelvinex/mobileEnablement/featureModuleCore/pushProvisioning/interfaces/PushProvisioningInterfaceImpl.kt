/*
 * Adapts the public push provisioning interface onto a ProvisioningPresenter. Each public
 * operation bundles its input and an anonymous internal listener into a request object and passes
 * it to the presenter, viewed as a RequestExecutor. The internal listeners send results back to
 * the public listeners, with this instance given as the source. Screen callbacks go the other way:
 * an anonymous ProvisioningView is registered with CallbackHolder during construction and forwards
 * to the same presenter. When testScenario is set, token details and token status results first
 * pass through scenario wrappers.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.content.Context
import android.content.Intent
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.flow.ProvisioningPresenter
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestExecutor
import com.pelvinex.mobileEnablement.pushProvisioning.request.ActivateTokenRequest
import com.pelvinex.mobileEnablement.pushProvisioning.request.DalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.request.DeleteTokenRequest
import com.pelvinex.mobileEnablement.pushProvisioning.request.ProvisionCardAction
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.request.TokenUpdateContext
import com.pelvinex.mobileEnablement.pushProvisioning.request.UpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.DalviRixListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.InitializationListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SimpleListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.TokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.listener.UpdateTokenStatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.scenarios.DelegatingTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.scenarios.UpdateTokenStatusScenario
import com.pelvinex.mobileEnablement.pushProvisioning.view.CallbackHolder
import com.pelvinex.mobileEnablement.pushProvisioning.view.ProvisioningView
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningErrors.sdkInternalError
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

class PushProvisioningInterfaceImpl internal constructor(
  override val listener: VisaPushProvisioningListener, @JvmField var testScenario: VPTestScenario? = null
) : VisaPushProvisioningInterface {

  // The presenter both executes requests and receives the SDK's UI callbacks.
  private val presenter = ProvisioningPresenter(this, listener)

  /**
   * This ProvisioningView holds no state of its own. Each override forwards to sdkCallback, which
   * is a getter returning the presenter. The target is therefore looked up on every call, not
   * captured when this object is created.
   */
  private val callback = object : ProvisioningView {
    override fun onActivityResult(
      resultCode: Int, data: Intent?, defaultCardSetup: Boolean,
      activatePendingToken: Boolean
    ) {
      sdkCallback
        .onActivityResult(resultCode, data, defaultCardSetup, activatePendingToken)
    }

    override fun onActivityResultUI(error: VPError?) {
      sdkCallback.onActivityResultUI(error)
    }

    override fun onSpinnerResumeCalled(fetchWalletListener: ResultCallback) {
      sdkCallback.onSpinnerResumeCalled(fetchWalletListener)
    }

    override fun onSpinnerScreenFailure(errorType: VPErrorType, networkError: NetworkError?) {
      sdkCallback.onSpinnerScreenFailure(errorType, networkError)
    }

    override fun onVCEHCardProvisionFailure(error: VPErrorType, networkError: NetworkError?) {
      sdkCallback
        .onVCEHCardProvisionFailure(error, networkError)
    }

    override fun onVCEHCardProvisionSuccess(isSyncDirectFlow: Boolean) {
      sdkCallback
        .onVCEHCardProvisionSuccess(isSyncDirectFlow)
    }
  }

  /**
   * Kotlin runs property initializers and init blocks in the order they are declared. Because of
   * that, presenter and callback already exist when this block registers callback.
   */
  init {
    CallbackHolder.setCallback(callback)
  }

  /**
   * dispatcher and sdkCallback are the same presenter viewed through two interfaces. dispatcher is
   * used for sending requests, and sdkCallback for forwarding UI events.
   */
  private val dispatcher: RequestExecutor
    get() = presenter

  private val sdkCallback: ProvisioningView
    get() = presenter

  /**
   * The request is wrapped in a ProvisionCardAction together with a listener. That listener
   * reports results to the constructor's listener.
   */
  override fun getSupportedWallets(request: VPSupportedWalletRequest) {
    dispatcher.execute(ProvisionCardAction(request,
      object : SupportedWalletListener {
        // A crash goes through supportedWalletFailure, so the caller gets the same failure
        // callback as for any other error, carrying sdkInternalError().
        override fun onSdkCrashed() = supportedWalletFailure(sdkInternalError())

        override fun supportedWalletFailure(error: VPError) {
          listener.supportedWalletFailure(this@PushProvisioningInterfaceImpl, error)
        }

        override fun supportedWalletSuccess(response: VPSupportedWalletResponse) {
          listener.supportedWalletSuccess(this@PushProvisioningInterfaceImpl, response)
        }
      }
    ))
  }

  override fun getTokenDetails(
    request: VPTokenDetailsRequest,
    vpTokenDetailsListener: VPTokenDetailsListener
  ) {
    // A configured test scenario replaces the caller's listener with a scenario-specific one.
    val scenario = testScenario
    // The listener is chosen once, before dispatch. If testScenario changes while the request is
    // running, the result still goes to the listener picked here.
    val updatedListener =
      if (scenario != null) {
        // The scenario wrapper takes its wallet code from this request. updateTokenStatus instead
        // reads it from PushProvisioningState.
        DelegatingTokenDetailsListener.create(scenario, vpTokenDetailsListener, request.walletCode)
      } else vpTokenDetailsListener

    // Results arrive through the internal TokenDetailsListener. That listener always forwards to
    // updatedListener and never to the original listener directly.
    dispatcher.execute(SupportedWalletRequest(request,
      object : TokenDetailsListener {
        override fun getTokenDetailsFailure(error: VPError) {
          updatedListener.getTokenDetailsFailure(this@PushProvisioningInterfaceImpl, error)
        }

        override fun getTokenDetailsSuccess(response: VPTokenDetailsResponse) {
          updatedListener.getTokenDetailsSuccess(this@PushProvisioningInterfaceImpl, response)
        }

        override fun onSdkCrashed() {
          updatedListener.getTokenDetailsFailure(this@PushProvisioningInterfaceImpl, sdkInternalError())
        }
      }
    ))
  }

  /**
   * initialize has no input. Only the InitializationListener goes into the
   * UpdateTokenStatusRequest, and its outcome is reported to the constructor's listener.
   */
  override fun initialize() {
    dispatcher.execute(UpdateTokenStatusRequest(object : InitializationListener {
      override fun initializationFailure(error: VPError) {
        listener.initializationFailure(this@PushProvisioningInterfaceImpl, error)
      }

      override fun initializationSuccess(response: VPInitResponse) {
        listener.initializationSuccess(this@PushProvisioningInterfaceImpl, response)
      }

      // A crash is sent through initializationFailure, so it reaches the caller as a failure
      // carrying sdkInternalError().
      override fun onSdkCrashed() = initializationFailure(sdkInternalError())
    }))
  }

  /**
   * The SimpleListener passed here only overrides onSdkCrashed, and as Unit. This wrapper
   * therefore reports nothing to any listener, whether the call succeeds or crashes.
   */
  override fun setupWallet(walletCode: VPSupportedWalletCode) {
    dispatcher.execute(ActivateTokenRequest(walletCode, object : SimpleListener {
      override fun onSdkCrashed() = Unit
    }))
  }

  override fun startDalviRix(
    context: Context,
    dalviRixRequest: VPDalviRixRequest
  ) {
    // The context parameter is not passed into the request; only dalviRixRequest is sent.
    dispatcher.execute(DalviRixRequest(dalviRixRequest,
      object : DalviRixListener {
        override fun dalviRixFailure(error: VPError) {
          listener.dalviRixFailure(this@PushProvisioningInterfaceImpl, error)
        }

        override fun dalviRixSuccess(response: VPDalviRixResponse) {
          listener.dalviRixSuccess(this@PushProvisioningInterfaceImpl, response)
        }

        // A crash is reported as dalviRixFailure with sdkInternalError(). The constructor's
        // listener gets no separate crash callback.
        override fun onSdkCrashed() {
          listener.dalviRixFailure(this@PushProvisioningInterfaceImpl, sdkInternalError())
        }
      }))
  }

  /**
   * The parameter named listener hides the class property of the same name. Inside this method,
   * and inside its anonymous listener, listener means the VPUpdateTokenStatusListener passed in,
   * not the one given to the constructor.
   */
  override fun updateTokenStatus(
    updateTokenStatusRequest: VPUpdateTokenStatusRequest,
    listener: VPUpdateTokenStatusListener
  ) {
    // A configured test scenario replaces the caller's listener with a scenario-specific one.
    val scenario = testScenario
    val updatedListener =
      if (scenario != null) {
        // This wallet code comes from PushProvisioningState.walletCode, shared state outside this
        // method, not from updateTokenStatusRequest.
        UpdateTokenStatusScenario.create(
          scenario, listener, PushProvisioningState.walletCode
        )
      } else listener

    // Success carries no response object, so updateTokenStatusSuccess passes on only this instance
    // as the source.
    dispatcher.execute(TokenUpdateContext(updateTokenStatusRequest, object : UpdateTokenStatusListener {
      override fun onSdkCrashed() {
        updatedListener.updateTokenStatusFailure(
          this@PushProvisioningInterfaceImpl, sdkInternalError()
        )
      }

      override fun updateTokenStatusFailure(error: VPError) {
        updatedListener.updateTokenStatusFailure(this@PushProvisioningInterfaceImpl, error)
      }

      override fun updateTokenStatusSuccess() {
        updatedListener.updateTokenStatusSuccess(this@PushProvisioningInterfaceImpl)
      }
    }))
  }

  /**
   * Here too the listener parameter hides the class property. Verification results go only to the
   * VPVerifyWalletListener passed in.
   */
  override fun verifyWallet(
    verifyWalletRequest: VPVerifyWalletRequest,
    listener: VPVerifyWalletListener
  ) {
    // The request goes in a DeleteTokenRequest with an ActivateTokenListener. The activateToken
    // callbacks are mapped to verifyWalletSuccess and verifyWalletFailure.
    dispatcher.execute(DeleteTokenRequest(verifyWalletRequest,
      object : ActivateTokenListener {
        override fun activateTokenFailure(error: VPError) {
          listener.verifyWalletFailure(this@PushProvisioningInterfaceImpl, error)
        }

        override fun activateTokenSuccess(response: VPVerifyWalletResponse) {
          listener.verifyWalletSuccess(this@PushProvisioningInterfaceImpl, response)
        }

        // A crash is reported as verifyWalletFailure with sdkInternalError(), the same pattern as
        // the other operations except setupWallet.
        override fun onSdkCrashed() {
          listener
            .verifyWalletFailure(this@PushProvisioningInterfaceImpl, sdkInternalError())
        }
      }
    ))
  }
}
