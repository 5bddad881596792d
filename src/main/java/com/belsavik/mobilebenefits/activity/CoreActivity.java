package com.belsavik.mobilebenefits.activity;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import helpers.SecurityFeatures;

/**
 * Root of the app's activities: an AppCompat activity that owns its Hilt activity component. The
 * Hilt_ subclasses override inject() to fill their members from that component.
 */
public abstract class CoreActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    protected CoreActivity() {
        addOnContextAvailableListener(context -> inject());
    }

    protected final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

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
