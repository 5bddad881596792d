package com.pelvinex.mobileEnablement.module.inAppCore.exceptionhandle.helper

import com.pelvinex.mobileEnablement.displayCard.crashhandler.UncaughtHandler
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Proxy handler that unregisters the crash handler for the given key before forwarding a callback invocation
 */
class CallbackWrapper<T>(private val callback: T, private val key: String): InvocationHandler{
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        Logger.log("UEH callback proxy " + method)
        UncaughtHandler.unregister(key)
        return method.invoke(callback, *(args ?: emptyArray()))
    }
}
