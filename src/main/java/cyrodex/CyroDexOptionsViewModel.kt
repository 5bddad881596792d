/*
 * Maps a Screen given to setScreen into the title, option rows, notice title, first line name and
 * privacy-notice flag shown by the view. User actions read the current screen or the
 * SavedStateHandle extras and post a LegalDocument or a ChallengeOptionsNavigation as events.
 * setScreen must come first, because showing a legal document does nothing while no screen is set.
 */
package cyrodex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.belsavik.mobilebenefits.NavigationTarget
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import livedata.SingleLiveEvent as EventLiveData
import models.ChallengeOptionsNavigation
import models.LegalDocument
import models.RsaChallengeOptionItem

class CyroDexOptionsViewModel(private val savedStateHandle : SavedStateHandle) : ViewModel() {

    /**
     * Every public screen-derived LiveData below is mapped from this one source, so each setScreen
     * refreshes all of them together.
     */
    private val screenLiveData = MutableLiveData<Screen>()

    val screenTitle : LiveData<String> = screenLiveData.map { it.title }

    val optionItems : LiveData<List<RsaChallengeOptionItem>> = screenLiveData.map { buildOptionItems(it) }

    val listTitle : LiveData<String> = screenLiveData.map {
        // An absent notice list yields an empty title rather than null.
        findVerificationNotice(it)?.title ?: ""
    }

    val firstLineName : LiveData<String> = screenLiveData.map {
        // findVerificationNotice may return null and is passed on as is; a missing first line name
        // becomes an empty string.
        val firstListItem = ResourceQuery.getFirstListItem("CyroDexOptionsPrivacyNotice", findVerificationNotice(it))
        ResourceQuery.getFirstLineName(firstListItem) ?: ""
    }

    /**
     * Tests the terms-of-service list, not the verification notice, so the flag follows that
     * list's presence.
     */
    val hasPrivacyNotice : LiveData<Boolean> = screenLiveData.map { findTermsOfService(it) != null }

    /**
     * Mutable sources stay private and are exposed read-only, so only this class can post events.
     */
    private val _htmlEvent = EventLiveData<LegalDocument>()
    val htmlEvent : LiveData<LegalDocument>
        get() = _htmlEvent

    private val _navigationEvent = EventLiveData<ChallengeOptionsNavigation>()
    val navigationEvent : LiveData<ChallengeOptionsNavigation>
        get() = _navigationEvent

    fun showPrivacyPolicy(){
        showLegalDocument("CyroDexOptionsPrivacyPolicy", "CyroDexOptionsPrivacyPolicyTitle")
    }

    fun showTermsOfService(){
        showLegalDocument("CyroDexOptionsTermsOfService", "CyroDexOptionsTermsOfServiceTitle")
    }

    fun setScreen(screen : Screen){
        screenLiveData.value = screen
    }

    private fun showLegalDocument(contentItemName: String, titleItemName : String){
        // Both item names are looked up in the terms-of-service list; a missing screen, list, item
        // or title line returns early and posts no event.
        val screen = screenLiveData.value ?: return
        val list = findTermsOfService(screen) ?: return
        val contentItem = ResourceQuery.getFirstListItem(contentItemName, list) ?: return
        val titleItem = ResourceQuery.getFirstListItem(titleItemName, list) ?: return
        // The document title is the name on the title item's first line, while the body is the
        // content item's htmlContent.
        val name = titleItem.lines.firstOrNull()?.name ?: return
        _htmlEvent.value = LegalDocument(name, contentItem.htmlContent)
    }

    private fun readIsLoginExtra() : Boolean? {
        val value = savedStateHandle.get<String>("extras:transactionMonitoringIsLogin")
        // String.toBoolean gives true only for "true" in any letter case; other text gives false
        // and an absent extra gives null.
        return value?.toBoolean()
    }

    private fun readNeedLogoutExtra() : Boolean? {
        val value = savedStateHandle.get<String>("extras:transactionMonitoringNeedLogout")
        return value?.toBoolean()
    }

    private fun readPreviousForm() : Form?{
        return savedStateHandle.get<Form>("extras:previousScreenAsForm")
    }

    private fun readPreviousContent() : String? {
        return savedStateHandle.get<String>("extras:previousScreenContent")
    }

    private fun readMonitoringUrl() : String?{
        return savedStateHandle.get<String>("extras:transactionMonitoringUrl")
    }

    private fun buildOptionItems(screen: Screen) : List<RsaChallengeOptionItem>{
        val optionList = ResourceQuery.getFirstList("CyroDexOptionsList", screen) ?: return emptyList()
        val items = ArrayList<RsaChallengeOptionItem>()

        optionList.listItems.forEach {
            // Items without lines are skipped. For lines [A, B, C] the row gets primary A and
            // secondary "B\nC"; a single line gives an empty secondary.
            val firstLine = it.lines.firstOrNull() ?: return@forEach
            val primary = firstLine.name
            val imageTag = firstLine.valueImageTag
            val secondary = it.lines.drop(1).joinToString("\n"){ item -> item.name }
            items += RsaChallengeOptionItem(primary, secondary, imageTag, it)
        }

        return items
    }

    private fun findVerificationNotice(screen: Screen) : ScreenList?{
        return ResourceQuery.getFirstList("CyroDexOptionsSelectVerificationMethodNotice", screen)
    }

    private fun findTermsOfService(screen: Screen) : ScreenList?{
        return ResourceQuery.getFirstList("CyroDexOptionsTermsOfServiceAndPrivacyPolicy", screen)
    }

    fun selectOption(cyroDexOptionItem: RsaChallengeOptionItem){
        val item = cyroDexOptionItem.item
        // The three one-time-passcode contents route to the passcode challenge; any other content
        // falls back to Generic.
        val navigationTarget = when(item.content){
            "CyroDexOptionsAlternateEmailOneTimePasscode",
            "CyroDexOptionsSmsOneTimePasscode",
            "CyroDexOptionsEmailOneTimePasscode" -> NavigationTarget.RsaOneTimePasscodeChallenge
            else -> NavigationTarget.Generic
        }
        val isSms = "CyroDexOptionsSmsOneTimePasscode" == item.content
        val uri = item.getUri()
        val title = item.screenTitle
        // Extras are read at selection time, and absent boolean flags default to false.
        val previousForm = readPreviousForm()
        val transactionMonitoringUrl = readMonitoringUrl()
        val isLogin = readIsLoginExtra() ?: false
        val needLogout = readNeedLogoutExtra() ?: false
        val previousContent = readPreviousContent()

        // Assigning value posts synchronously and, as LiveData requires, must happen on the main
        // thread.
        _navigationEvent.value = ChallengeOptionsNavigation(
            uri,
            title,
            navigationTarget,
            previousForm,
            transactionMonitoringUrl,
            isSms,
            isLogin,
            needLogout,
            previousContent)
    }
}
