package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AccessBlockSettings;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.PreLoginResourcesBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

/**
 * The startup bundle the login screen loaded last, for the life of the process. Each accessor
 * gives null until a bundle is set, or when the bundle has no such part.
 */
class StartupBundleStore {
    private static volatile StartupBundle startupBundle;

    private StartupBundleStore() {
    }

    static void setStartupBundle(StartupBundle bundle) {
        startupBundle = bundle;
    }

    static ExternalLinkBundle getExternalLinkBundle() {
        StartupBundle bundle = startupBundle;
        return bundle == null ? null : bundle.externalLinkBundle;
    }

    static PreLoginResourcesBundle getPreLoginResourcesBundle() {
        StartupBundle bundle = startupBundle;
        return bundle == null ? null : bundle.preLoginResourcesBundle;
    }

    static ForgotUsernamePasswordBundle getForgotUsernamePasswordBundle() {
        StartupBundle bundle = startupBundle;
        return bundle == null ? null : bundle.forgotUsernamePasswordBundle;
    }

    static NewUserBundle getNewUserBundle() {
        StartupBundle bundle = startupBundle;
        return bundle == null ? null : bundle.newUserBundle;
    }

    static AccessBlockSettings getAccessBlockSettings() {
        StartupBundle bundle = startupBundle;
        return bundle == null ? null : bundle.accessBlockSettings;
    }
}
