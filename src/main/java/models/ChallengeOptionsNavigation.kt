package models

import android.net.Uri
import com.belsavik.mobilebenefits.NavigationTarget
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form

/**
 * Where a chosen challenge option leads: the screen to open and its title and target, with the
 * transaction-monitoring values passed on from the screen that raised the challenge.
 */
data class ChallengeOptionsNavigation(
        val uri: Uri?,
        val title: String?,
        val navigationTarget: NavigationTarget,
        val previousForm: Form?,
        val transactionMonitoringUrl: String?,
        val isSms: Boolean,
        val isLogin: Boolean,
        val needLogout: Boolean,
        val previousContent: String?)
