/*
 * Runs application start-up. After the base class has injected the dependency fields, onCreate
 * stores the application context in a static field and starts analytics and the session. It then
 * migrates and refreshes the rate-the-app state, builds the protection client from the injected
 * token provider, registers lifecycle callbacks and configures an in-app SDK. The static helpers
 * read the stored context, so they only work after onCreate has run.
 */
package com.belsavik.mobilebenefits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfig;
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCore;
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment;

import app.protection.AppInitializer;
import app.protection.WelrorelProtectionClient;
import app.protection.RateTheAppManager;
import app.protection.SettingsManager;
import app.protection.TokenProvider;

public class MobileBenefits extends BaseApplication {
// ------------------------------ FIELDS ------------------------------

  private static Context appContext;

  static public String getApplicationVersionName()
  {
    // The static context is null until onCreate stores it, so calling this earlier throws a
    // NullPointerException on the next line.
    Context appContext = getAppContext();
    String appPackageName = appContext.getPackageName();
    PackageInfo pinfo = null;
    PackageManager manager = appContext.getPackageManager();
    try
    {
      pinfo = manager.getPackageInfo(appPackageName, 0);
    } catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // Returns null when the package lookup fails, after printing the stack trace.
    return ( pinfo != null ) ? pinfo.versionName : null;
  }

  public static Context getAppContext()
  {
    return MobileBenefits.appContext;
  }

// -------------------------- PUBLIC INSTANCE METHODS --------------------------

  public WelrorelProtectionClient getProtectionClient()
  {
    return protectionClient;
  }
// ------------------------ APPLICATION METHODS ------------------------

  @Override
  public void onCreate()
  {
    // super.onCreate performs the base-class injection first, so the injected fields used below
    // are already set.
    super.onCreate();
    MobileBenefits.appContext = getApplicationContext();
    analyticsManager.initialize(this);
    sessionManager.start(this);

    RateTheAppManager.migratePreferences(this);

    AppInitializer.init(this);
    RateTheAppManager.getInstance(this).refreshState();
    // This needs the injected tokenProvider and the mainHandler created at construction, so it
    // must come after super.onCreate.
    protectionClient = WelrorelProtectionClient.create(this.getApplicationContext(), mainHandler, tokenProvider);
    // Calling get() on the injected provider is what first obtains the callbacks object that gets
    // registered here.
    registerActivityLifecycleCallbacks(lifecycleCallbacks.get());
    // A configuration failure, such as an sdk_environment string that valueOf rejects with
    // IllegalArgumentException, is logged as a warning, so start-up continues without the SDK.
    try {
      VisaInAppCore.Companion.configure(this, new VisaInAppConfig(VisaInAppEnvironment.valueOf(getString(R.string.sdk_environment)), getString(R.string.sdk_app_id), null));
    } catch (RuntimeException e) {
      android.util.Log.w("MobileBenefits", "In-app SDK not configured", e);
    }
  }
  /**
   * Reads the feature flag from the SettingsManager singleton under its fixed key.
   */
  public boolean isFeatureEnabled() {
    return SettingsManager.getInstance().getBoolean(SettingsManager.FEATURE_KEY);
  }

  private WelrorelProtectionClient protectionClient;

  /**
   * Messages posted through this handler are asynchronous, so they are not held behind the main
   * looper's synchronization barriers.
   */
  Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
  // -------------------------- INJECTED DEPENDENCIES --------------------------
  protected session.SessionManager sessionManager;
  protected TokenProvider tokenProvider;
  protected javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacks;
  public analytics.AnalyticsManager2 analyticsManager;

}
