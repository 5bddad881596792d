package com.belsavik.mobilebenefits.activity;

import com.belsavik.timeout.TimeoutActivity;

import helpers.SecurityFeatures;

/**
 * Root of the app's activities: a session screen (TimeoutActivity), whose Hilt base owns the
 * activity component and the time-out alarms. The Hilt_ subclasses override inject() to fill
 * their members from that component.
 */
public abstract class CoreActivity extends TimeoutActivity {
    private boolean injected = false;

    /**
     * An activity without a Hilt base of its own gets BaseActivity's members; the Hilt_ bases
     * override this with their activity's injector.
     */
    protected void inject() {
        if (!injected && this instanceof BaseActivity) {
            injected = true;
            ((BaseActivityInjector) generatedComponent()).inject((BaseActivity) this);
        }
    }

    /**
     * The login features of this product instance (login mode, device tracking, saving the
     * username).
     */
    public SecurityFeatures getLoginFeatures() {
        return SecurityFeatures.getInstance();
    }
}
