package com.pelvinex.mobileEnablement.displayCard.config2;

import android.content.Context;

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfigInterface;
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager;
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;

/**
 * The InAppConfigAdapter class is a wrapper class to adapt internal based
 * configuration into Visa Mobile Core configuration.
 */
public final class InAppConfigAdapter implements VisaInAppConfigInterface {

    @Override
    public Context getApplicationContext() {
        return ApplicationContextProvider.INSTANCE.getContext();
    }

    @Override
    public String getEnvironment() {
        return InAppSdkManager.INSTANCE.getInAppConfig().getEnvironment();
    }

    @Override
    public String getCorrelationId() {
        return InAppSdkManager.INSTANCE.getCustomerId();
    }

    @Override
    public HttpConfiguration getHttpConfiguration() {
        return InAppSdkManager.INSTANCE.getHttpConfiguration();
    }

    @Override
    public EnvironmentConfiguration getEnvironmentConfiguration(boolean isFallback) {
        if (isFallback)
            return InAppSdkManager.INSTANCE.getFallbackEnvironmentConfiguration();
        else
            return InAppSdkManager.INSTANCE.getEnvironmentConfiguration();
    }

    @Override
    public String getDeviceId() {
        return InAppSdkManager.INSTANCE.getSessionId();
    }

    @Override
    public void clearSessionData() {
        InAppSdkManager.INSTANCE.clearUserToken();
    }

    @Override
    public void clearAppConfig() {
        InAppSdkManager manager = InAppSdkManager.INSTANCE;
        manager.resetInAppConfig();
        manager.clearDeviceToken();
    }
}
