/*
 * Decides when to show a rate-the-app dialog and keeps its counters in encrypted shared
 * preferences. A successful action raises a counter and marks a show as pending. The next
 * showPromptIfDue call consumes that mark and shows the dialog only if prompting is enabled, a
 * rate URL exists, fewer than three shows happened this year and the running version is not the
 * rated one. refreshState resets the yearly count when the year changes, and the counter and last
 * show date when the version changes. One shared instance is handed out by getInstance.
 */
package app.protection

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.extensions.booleanPreference
import app.extensions.calendarPreference
import app.extensions.daysBetween
import app.extensions.intPreference
import app.extensions.stringPreference
import app.util.PreferencesMigrator
import com.belsavik.mobilebenefits.MobileBenefits
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.ppdbp.R
import java.util.Calendar

class RateTheAppManager(context: Context) {

    /**
     * Keys are encrypted with AES-256-SIV, which is deterministic, so the same name finds the same
     * entry. Values are encrypted with AES-256-GCM under a master key that is created or reused.
     */
    private val preferences = EncryptedSharedPreferences.create(
            "Encrypted_RateTheAppPreferences",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM)

    var isEnabled by preferences.booleanPreference("IsEnabled")
    private var ratedVersion by preferences.stringPreference("RateTheAppRatedVersionKey")
    private var currentVersion by preferences.stringPreference("RateTheAppCurrentVersionKey")
    private var countByYear by preferences.intPreference("RateTheAppCountByYearKey")
    private var successfulCounter by preferences.intPreference("RateTheAppCounterSuccessfulKey")
    private var lastShowDate by preferences.calendarPreference("RateTheAppLastShowDateKey")

    /**
     * Held only in memory, so a pending show is lost when the process ends.
     */
    private var pendingShow: Boolean = false

    fun recordSuccessfulAction() {
        if(isEnabled) {
            successfulCounter++
            pendingShow = true
        }
    }

    fun showPromptIfDue(context: Context, googlePlayRateUrl: Uri?, analyticsManager: AnalyticsManager) {
        if (!pendingShow) return
        // Cleared before any check, so one action allows at most one attempt, even if a check
        // below then rejects it.
        pendingShow = false
        if (!isEnabled || googlePlayRateUrl == null || countByYear >= 3 || ratedVersion == MobileBenefits.getApplicationVersionName()) {
            return
        }
        val now = Calendar.getInstance()
        // The dialog shows when at least five successful actions have built up, or when
        // daysBetween reports 30 or more. For example, 2 actions after 10 days returns here, while
        // 2 actions after 31 days goes on to show.
        if (successfulCounter < PROMPTING_SUCCESSFUL_ACTIONS && now.daysBetween(lastShowDate) < 30) return

        // Recorded before the dialog appears, so the show counts towards the yearly limit and
        // restarts the 30-day wait whichever button is chosen.
        lastShowDate = Calendar.getInstance()
        countByYear++
        analyticsManager.trackView("RateTheAppPopup")
        AlertDialog.Builder(context)
                .setTitle(R.string.ratetheapp_title)
                .setMessage(String.format(context.getString(R.string.ratetheapp_message), context.getString(R.string.ApplicationLabel)))
                .setPositiveButton(R.string.ratetheapp_buttonpositive) { _: DialogInterface?, _: Int ->
                    successfulCounter = 0
                    analyticsManager.trackEvent("RateTheAppRateNow")
                    // Storing the running version makes the early return skip every later prompt
                    // until the version name changes.
                    ratedVersion = MobileBenefits.getApplicationVersionName()
                    context.startActivity(IntentFactory.rateAppIntent(googlePlayRateUrl))
                }
                .setNegativeButton(R.string.ratetheapp_buttonnegative) { _: DialogInterface?, _: Int ->
                    successfulCounter = 0
                    analyticsManager.trackEvent("RateTheAppMaybeLater")
                }
                .setCancelable(false)
                .show()
    }

    /*====================================================================================*/
    //Companion Singleton Helper
    /*====================================================================================*/

    companion object {
        private const val PROMPTING_SUCCESSFUL_ACTIONS = 5

        private lateinit var instance: RateTheAppManager

        @JvmStatic
        fun getInstance(context: Context): RateTheAppManager {
            // Built from the first context passed; later calls get the same instance whatever
            // context they pass.
            if(!::instance.isInitialized) {
                instance = RateTheAppManager(context)
            }
            return instance
        }

        // Moves data from the old unencrypted preferences file into the encrypted one
        @JvmStatic
        fun migratePreferences(context: Context) {
            val oldPrefs = context.getSharedPreferences("RateTheAppManager", Context.MODE_PRIVATE)
            // Going through getInstance creates the encrypted file before the copy.
            val newPrefs = getInstance(context).preferences

            PreferencesMigrator.migratePreferences(oldPrefs, newPrefs)
            // Deleted after the copy, so a later call starts from an empty old file.
            context.deleteSharedPreferences("RateTheAppManager")
        }
    }

    fun refreshState() {
        // The raw stored value is read so a missing date can be told apart. On first use it is set
        // to now, which starts the 30-day wait from that moment and gives the year check a date.
        if (preferences.getString("RateTheAppLastShowDateKey", null) == null) {
            lastShowDate = Calendar.getInstance()
        }

        val now = Calendar.getInstance()
        // The count resets whenever today's year differs from the last show's year.
        if (now.get(Calendar.YEAR) != lastShowDate.get(Calendar.YEAR)) {
            // A last show in one year and a refresh in the next gives a fresh allowance of three
            // shows.
            countByYear = 0
        }

        // A new version name resets the counter and restarts the 30-day wait, so right after an
        // update a prompt needs five actions first.
        if (currentVersion != MobileBenefits.getApplicationVersionName()) {
            currentVersion = MobileBenefits.getApplicationVersionName()
            lastShowDate = Calendar.getInstance()
            successfulCounter = 0
        }
    }
}
