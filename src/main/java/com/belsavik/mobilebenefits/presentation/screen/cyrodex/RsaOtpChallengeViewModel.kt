/*
 * Drives a one-time-passcode challenge screen. setScreen stores the server-described Screen and,
 * unless told to skip, asks the server to send a passcode, while the mapped LiveData fields turn
 * that screen into titles, hint, submit label and resend text. Typing or pasting a code resets the
 * success flag, and together they decide submitEnabled. Each network action builds a Form, gets
 * headers and a protection token from AuthenticatedRequest, then posts with ServiceClient,
 * reporting back through the loading flag and one-shot events. Extras in the SavedStateHandle
 * (previous form and content, transaction-monitoring flags and URL) shape both the posted form and
 * the login-result mode.
 */
package com.belsavik.mobilebenefits.presentation.screen.cyrodex

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.protection.WelrorelProtectionClient
import app.util.AuthenticatedRequest
import util.RsaUriUtils
import com.belsavik.mobilebenefits.webservice.ServiceClient
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.KeyValuePair
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.RsaActivityType
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import livedata.SingleLiveEvent
import livedata.TransactionPagerProvider
import content.LoginResultContent
import content.MessageContent

/**
 * The savedStateHandle carries the screen's extras under "extras:" keys, with flags stored as
 * strings, plus the entered passcode.
 */
class RsaOtpChallengeViewModel(
        private val savedStateHandle: SavedStateHandle,
        private val context: Context) : ViewModel() {

    private val screenData: MutableLiveData<Screen> = MutableLiveData()

    /**
     * Kept in the SavedStateHandle under SAVED_STATE_CODE, so the entered code survives state
     * restoration; the "" default leaves submit disabled.
     */
    private val passcodeData
        = savedStateHandle.getLiveData(SAVED_STATE_CODE, "")

    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Starts false, becomes true only after a successful submit, and is reset by every passcode
     * change, so editing the code enables submit again.
     */
    private val successData = MutableLiveData<Boolean>(false)

    private val messageEvent = SingleLiveEvent<MessageContent>()

    private val errorEvent = SingleLiveEvent<String?>()

    private val refreshEvent = SingleLiveEvent<Any>()

    private val loginResultEvent = SingleLiveEvent<LoginResultContent?>()

    private val transactionMonitoringEvent = SingleLiveEvent<Any>()

    val screenTitle: LiveData<String>
        = screenData.map(ScreenTitleFunction.INSTANCE)

    /**
     * Both this title and codeSentNotice read the list found by getCodeSentList; a screen without
     * that list yields "".
     */
    val listTitle: LiveData<String>
        = screenData.map {
            screen -> getCodeSentList(screen)?.title ?: ""
        }

    /**
     * Takes the notice item inside that list, then the first line name of that item.
     */
    val codeSentNotice: LiveData<String>
        = screenData.map {
            screen -> ResourceQuery.getFirstLineName(
                    ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengeCodeSentNotice", getCodeSentList(screen))
            ) ?: ""
        }

    val passcodeHint: LiveData<String>
        = screenData.map(PasscodeHintFunction.INSTANCE)

    val submitActionName: LiveData<String>
        = screenData.map(SubmitActionNameFunction.INSTANCE)

    /**
     * Empty when the screen has no resend link item.
     */
    val resendLinkText: LiveData<String>
        = screenData.map(
                {screen -> ResourceQuery.getFirstLineName(getResendLink(screen)) ?: ""})

    // Keys of the previous form that mark an update of an existing bank account
    private val updateBankAccountFields = listOf(
            "UpdateBankAccountRoutingNumber",
            "UpdateBankAccountAccountNumber",
            "UpdateBankAccountConfirmAccountNumber",
            "UpdateBankAccountAccountType",
            "UpdateBankAccountBankName",
            "UpdateBankAccountBankAddress",
            "UpdateBankAccountBankCity",
            "UpdateBankAccountBankState",
            "UpdateBankAccountBankZipcode")

    // An eight-digit passcode inside a received message
    private val codeRegex = "\\b[0-9]{8}\\b".toRegex()

    /**
     * This initializer calls the passcode and success getters declared further down; it works
     * because they only read passcodeData and successData, whose initializers ran above. With
     * "12345678" and false the button is enabled, and after a successful submit it is disabled.
     */
    val submitEnabled: LiveData<Boolean> = TransactionPagerProvider(
            arrayOf<LiveData<*>>(
                    passcode,
                    success),
            SubmitEnabledFunction.INSTANCE)

    /**
     * Each public property exposes a mutable backing field only as read-only LiveData.
     */
    val message: LiveData<MessageContent>
        get() = messageEvent

    val error: LiveData<String?>
        get() = errorEvent

    val transactionMonitoring: LiveData<Any>
        get() = transactionMonitoringEvent

    val loading: LiveData<Boolean>
        get() = loadingData

    val loginResult: LiveData<LoginResultContent?>
        get() = loginResultEvent

    val passcode: LiveData<String>
        get() = passcodeData

    val refresh: LiveData<Any>
        get() = refreshEvent

    val success: LiveData<Boolean>
        get() = successData

    /**
     * Returns the first eight-digit run: "Your code is 12345678." gives "12345678", while
     * "123456789" has no word boundary after eight digits and gives "".
     */
    private fun extractCode(message: String): String {
        return codeRegex.find(message)?.value ?: ""
    }

    /**
     * Posts to the send-passcode link without touching the loading flag; only a successful result
     * that carries a message reaches errorEvent, and failures are dropped.
     */
    private fun sendPasscodeLink(screen: Screen) {
        val link = ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengeSendPasscodeLink", screen)
        val uri = link?.uri

        val form = Form()
        val activityType = resolveActivityType()
        activityType?.let {
            form.addKeyValuePair("RsaOneTimePasscodeActivityTypes", it)
        }

        // The monitoring event fires before the request is made, and only when the SMS extra is
        // "true".
        if(isTransactionMonitoringSms()) {
            transactionMonitoringEvent.value = Any()
        }

        // A cancelled request ends here with no further effect.
        AuthenticatedRequest.request(context, WelrorelProtectionClient.fromContext(context), uri) { headers, protectionToken, cancelled ->
            if (!cancelled) {
                ServiceClient.send(
                        uri,
                        form.toByteArray(),
                        ConsumerLoginResult::class.java,
                        true,
                        { result ->
                            if ( result.isSuccessful ) {
                                result.data?.message?.let { message ->
                                    errorEvent.value = message
                                }
                            }
                        },
                        protectionToken, headers)
            }
        }

    }

    // The micro-deposit notice is mapped to the add or update form depending on the previous form's keys
    private fun resolveActivityType(): String? {
        // Example: previous content "AddUpdateBankAccountMicroDepositActivationNotice" with a form
        // holding "UpdateBankAccountAccountNumber" becomes "UpdateBankAccountForm"; without update
        // keys it becomes "AddBankAccountInformationForm"; without a form the notice name is kept.
        var contentId = getPreviousContent()
        if(contentId == "AddUpdateBankAccountMicroDepositActivationNotice") {
            val form = getPreviousForm()
            form?.let {
                it.keyValuePairs.map(KeyValuePair::getKey).let {
                    if(it.any(updateBankAccountFields::contains)) {
                        contentId = "UpdateBankAccountForm"
                    } else {
                        contentId = "AddBankAccountInformationForm"
                    }
                }
            }
        }

        // Callers add the activity-type pair only when this returns non-null.
        return RsaActivityType.mapScreenContentToActivityType(contentId)
    }

    /**
     * toBoolean gives true only for "true", ignoring case, so any other value is false and a
     * missing extra gives null.
     */
    private fun isLogin(): Boolean? {
        return (savedStateHandle["extras:transactionMonitoringIsLogin"] as String?)?.toBoolean()
    }

    private fun isTransactionMonitoringSms(): Boolean {
        // A missing extra counts as false.
        return (savedStateHandle["extras:transactionMonitoringIsSms"] as String?)?.toBoolean() ?: false
    }

    private fun needsLogout(): Boolean? {
        return (savedStateHandle["extras:transactionMonitoringNeedLogout"] as String?)?.toBoolean()
    }

    private fun getCodeSentList(screen: Screen): ScreenList? {
        return ResourceQuery.getFirstList("RsaOneTimePasscodeChallengeCodeSentNotice", screen)
    }

    private fun getPreviousForm(): Form? {
        return savedStateHandle["extras:previousScreenAsForm"]
    }

    private fun getPreviousContent(): String? {
        return savedStateHandle["extras:previousScreenContent"]
    }

    private fun getResendLink(screen: Screen): ListItem? {
        return ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengeResendPasscodeLink", screen)
    }

    /**
     * LOGIN wins when both the login and logout extras are "true"; null or false flags fall
     * through to DEFAULT.
     */
    private fun loginMode(): LoginResultContent.Mode {
        return when {
            isLogin() == true -> LoginResultContent.Mode.LOGIN
            needsLogout() == true -> LoginResultContent.Mode.NEED_LOGOUT
            else -> LoginResultContent.Mode.DEFAULT
        }
    }

    private fun getTransactionMonitoringUrl(): String? {
        return savedStateHandle["extras:transactionMonitoringUrl"]
    }

    /**
     * Success is cleared before the code changes, so submitEnabled never sees the new code
     * together with an old success.
     */
    fun setPasscode(code: String) {
        successData.value = false
        passcodeData.value = code
    }

    /**
     * A message without a code sets "", which clears any earlier entry.
     */
    fun setPasscodeFromMessage(message: String) {
        successData.value = false
        passcodeData.value = extractCode(message)
    }

    /**
     * refreshEvent fires even when there is no screen or link; the link message's title and text
     * must be non-null, or the !! calls throw.
     */
    fun showResendMessage() {
        refreshEvent.value = Any()
        val screen = screenData.value ?: return
        val link = getResendLink(screen) ?: return
        val linkMessage = link.listItemMessage

        messageEvent.setValue(MessageContent(linkMessage.title!!, linkMessage.text!!))
    }

    /**
     * With no screen it returns before showing loading; otherwise loading is cleared on cancel and
     * on every result.
     */
    fun resendPasscode() {
        val screen = screenData.value ?: return
        loadingData.value = true
        val link = getResendLink(screen)
        val uri = link?.uri

        val form = Form()
        val activityType = resolveActivityType()
        activityType?.let {
            form.addKeyValuePair("RsaOneTimePasscodeActivityTypes", it)
        }

        if(isTransactionMonitoringSms()) {
            transactionMonitoringEvent.value = Any()
        }

        AuthenticatedRequest.request(context, WelrorelProtectionClient.fromContext(context), uri) { headers, protectionToken, cancelled ->
            if (cancelled) {
                loadingData.value = false
            } else {
                ServiceClient.send(
                        uri,
                        form.toByteArray(),
                        ConsumerLoginResult::class.java,
                        true,
                        { result ->
                            loadingData.value = false
                            // The result's message is sent whether or not the request succeeded,
                            // and may be null.
                            errorEvent.setValue(result.data?.message)
                        },
                        protectionToken, headers)
            }
        }
    }

    /**
     * A missing passcode is posted as "".
     */
    fun submitPasscode() {
        refreshEvent.value = Any()
        loadingData.value = true
        val passcode = passcodeData.value ?: ""

        val form = Form()
        form.addKeyValuePair("RsaOneTimePasscodeChallengePasscodeInput", passcode)

        var screen = screenData.value
        // A transaction-monitoring URL in the extras replaces the screen's first submit action as
        // the target.
        var uri = getTransactionMonitoringUrl()
        if(uri == null) {
            uri = ResourceHelper.getFirstSubmitAction(screen)?.uri
        }
        // The RSA ids and challenge type come from the screen's own URI and are added only when
        // present in it.
        val parsedUri = ResourceHelper.parseUri(screen?.uri)

        RsaUriUtils.transactionId(parsedUri)?.let { id ->
            form.addKeyValuePair("RsaOneTimePasscodeChallengeRsaTransactionId", id)
        }

        RsaUriUtils.repeaterTransactionId(parsedUri)?.let { id ->
            form.addKeyValuePair("RsaOneTimePasscodeChallengeRsaRepeaterTransactionId", id)
        }

        RsaUriUtils.challengeType(parsedUri)?.let { challenge ->
            form.addKeyValuePair("RsaOneTimePasscodeChallengeType", challenge)
        }

        // Pairs from the previous form are appended after the challenge pairs, so the server
        // receives the earlier form's data together with the code.
        getPreviousForm()?.let { previousForm ->
            form.addKeyValuePairs(previousForm)
        }

        // When cancelled is set, no request is sent and only the loading flag is cleared.
        AuthenticatedRequest.request(context, WelrorelProtectionClient.fromContext(context), uri) { headers, protectionToken, cancelled ->
            if (cancelled) {
                loadingData.value = false
            } else {
                ServiceClient.send(
                        uri,
                        form.toByteArray(),
                        ConsumerLoginResult::class.java,
                        true,
                        { result ->
                            loadingData.value = false
                            // Success is shown through successData first; every result then goes to
                            // the login result event with the mode taken from the saved state (a
                            // passed code's result is the answer to the step it completed).
                            if ( result.isSuccessful ) {
                                successData.value = true
                            }
                            loginResultEvent.setValue(LoginResultContent(result.data, loginMode()))
                        },
                        protectionToken, headers)
            }
        }
    }

    /**
     * The screen is stored before sending so the mapped fields update first; with skipSendLink
     * true nothing is requested.
     */
    fun setScreen(screen: Screen, skipSendLink: Boolean) {
        screenData.setValue(screen)
        if (!skipSendLink) {
            sendPasscodeLink(screen)
        }
    }

    /**
     * Yields the text-field hint of the passcode input item, or "" when the item, input or hint is
     * missing; like the other function classes it is used only through its single INSTANCE.
     */
    private class PasscodeHintFunction
        private constructor()
            : Function1<Screen, String> {

        override fun invoke(screen: Screen): String {
            val item = ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengePasscodeInput", screen)
            return item?.input?.textField?.hint ?: ""
        }

        companion object {
            val INSTANCE = PasscodeHintFunction()
        }
    }

    /**
     * Names the first submit action, the same action whose URI submitPasscode posts to when there
     * is no monitoring URL.
     */
    private class SubmitActionNameFunction
        private constructor()
            : Function1<Screen, String> {

        override fun invoke(screen: Screen): String {
            val firstSubmitAction = ResourceHelper.getFirstSubmitAction(screen)
            return firstSubmitAction?.name ?: ""
        }

        companion object {
            val INSTANCE = SubmitActionNameFunction()
        }
    }

    private class SubmitEnabledFunction
        private constructor()
            : Function1<List<Any>, Boolean> {

        // Index 0 is the passcode and index 1 the success flag passed in submitEnabled; a value
        // of another type, or null, disables the button.
        override fun invoke(data: List<Any>): Boolean {
            val passcode = data[0] as? String ?: return false
            val succeeded = data[1] as? Boolean ?: return false
            // A blank passcode such as "   " keeps the button disabled, as does a passed code.
            return !passcode.isBlank() && !succeeded
        }

        companion object {
            val INSTANCE = SubmitEnabledFunction()
        }
    }

    /**
     * Returns the screen title as is, with no empty-string fallback.
     */
    private class ScreenTitleFunction
        private constructor()
            : Function1<Screen, String> {

        override fun invoke(screen: Screen): String {
            return screen.title
        }

        companion object {
            val INSTANCE = ScreenTitleFunction()
        }
    }

    companion object {
        /**
         * The key under which the SavedStateHandle stores the entered passcode.
         */
        private const val SAVED_STATE_CODE = "SAVED_STATE_CODE"
    }
}
