/*
 * Wraps a given CoroutineContext as a CoroutineScope, so coroutines launched from it inherit
 * exactly that context.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.coroutines

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

internal class ContextScope constructor(private val context: CoroutineContext) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = context

}
