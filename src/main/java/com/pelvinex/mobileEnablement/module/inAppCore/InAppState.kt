/*
 * A closed set of in-app states, where only CardDisplay carries data.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError

sealed class InAppState {
    /**
     * Subclasses are internal, so code outside this module cannot construct them.
     */
    internal object Initial: InAppState()
    internal object Ready: InAppState()
    internal class CardDisplay(val card: DisplayError): InAppState()
    internal object Cancelled: InAppState()
}
