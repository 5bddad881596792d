/*
 * The extension property ignores its receiver, so every instance shares one callback.
 */
@file:JvmName("VisaInAppConfigInterfaceKt")

package com.pelvinex.mobileEnablement.inAppCore

internal var VisaInAppConfigInterface.reportUserInteraction: (() -> Unit)?
    get() = innerReportUserInteraction
    set(value) {
        innerReportUserInteraction = value
    }

/**
 * Setting it through any instance replaces it for all.
 */
private var innerReportUserInteraction: (() -> Unit)? = null
