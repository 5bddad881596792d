@file:JvmName("ExtensionsKt")

package com.belsavik.timeout

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Runs the block asynchronously and finishes the receiver's pending result once it is done.
fun BroadcastReceiver.onReceiveScope(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    // goAsync keeps the broadcast alive past onReceive; finish must run or the system holds the
    // receiver until it times out.
    val pendingResult = goAsync()
    // SupervisorJob keeps a failing block from cancelling anything else; finally still releases
    // the result.
    CoroutineScope(SupervisorJob()).launch(context) {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}
