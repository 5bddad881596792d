package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by [InAppInitCallback] once the device is registered: takes the device's details into
 * [session] and runs the device authentication again, refreshing its session.
 */
internal class InitCoroutine(private val session: DeviceInfo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.reset()
        InAppSessionManager.getSession().addCard(
            session.getSessionToken()!!,
            session.getDeviceId()!!,
            session.getSerialNumber()!!,
            session.getUserAgent()!!,
            session.getPackageName(ApplicationContextProvider.getContext()),
            true
        )
    }
}
