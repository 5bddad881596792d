package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache
import com.pelvinex.mobileEnablement.displayCard.prefs.SessionInfo
import com.pelvinex.mobileEnablement.mepAnalytics.engines.EngineSessionCallback
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The analytics device session: whether one is being created, until when it is valid, and the refresh job
 * ([TokenRefreshJob] with [SessionTask]) that renews it before its token expires.
 */
object DeviceSessionManager {

    /** The device session back end that [SessionTask] asks for a new session. */
    lateinit var cardManager: CardManager2

    @Volatile
    private var active = false

    @Volatile
    private var expiresAt = 0L

    private var refreshJob: Job? = null

    fun isRefreshing(): Boolean = active

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    fun hasValidSession(): Boolean = expiresAt > System.currentTimeMillis()

    /** Takes the session as valid until [expiryTime] and schedules its refresh. */
    fun startSessionDefault(expiryTime: Long) {
        expiresAt = expiryTime
        refreshJob?.cancel()
        val lifetime = expiryTime - System.currentTimeMillis()
        if (lifetime > 0L) {
            refreshJob = CoroutineScope(Dispatchers.Default).launch {
                TokenRefreshJob(lifetime, SessionTask()).runSuspend(this)
            }
        }
    }

    fun endSession() {
        expiresAt = 0L
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Creates the session for [session] in [environmentConfiguration]: a device session of the display-card core
     * whose results go to a [SessionEventHandler]; once it is authenticated, its device id goes to [onCreated].
     */
    suspend fun createSession(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
        session: SessionInfo,
        onCreated: (String) -> Unit
    ) {
        if (active) {
            return
        }
        setActive(true)
        SessionDataHolder.setSessionId(environmentConfiguration)
        cardManager = CryptoClientCache.create(
            environmentConfiguration,
            httpConfiguration,
            SessionEventHandler(session, EngineSessionCallback())
        )
        if (cardManager.isEnabled()) {
            session.deviceId?.let(onCreated)
        }
    }
}
