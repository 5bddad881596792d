/*
 * Forwards configuration to InAppSdkManager and turns its setup-state stream into a true-only
 * readiness flow.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import com.pelvinex.mobileEnablement.module.inAppCore.InAppState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class VisaInAppCore {
    companion object {
        fun configure(context: Context, config: VisaInAppConfig) {
            InAppSdkManager.initialize(context, config)
        }

        /**
         * Never emits false: non-Ready states are filtered out, so a collector just waits, and
         * each Ready value that arrives produces another true.
         */
        fun isDeviceRegistrationSuccess(): Flow<Boolean> {
            return InAppSdkManager.getSetupStateFlow()
                .filter { it == InAppState.Ready }
                .map { true }
        }
    }
}
