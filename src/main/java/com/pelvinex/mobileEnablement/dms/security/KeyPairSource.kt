/*
 * Declares two key-pair factories. Its companion's static initializer calls an empty initialize,
 * discards two framework results, and sets nextState from baseState + 117, throwing
 * NullPointerException when that sum is even.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.drawable.Drawable
import android.view.ViewConfiguration
import java.security.KeyPair

/** Supplies key pairs. */
interface KeyPairSource {

    fun generateKeyPair(): KeyPair

    fun generateAltKeyPair(): KeyPair

    companion object {
        private var nextState = 1
        private var baseState = 0

        init {
            initialize()
            Drawable.resolveOpacity(0, 0)
            ViewConfiguration.getDoubleTapTimeout()
            // With baseState at 0 the sum is 117, so nextState becomes 117 and, being odd, lets
            // initialization finish.
            val next = baseState + 117
            nextState = next % 128
            if (next % 2 == 0) throw NullPointerException()
        }

        private fun initialize() {}
    }
}
