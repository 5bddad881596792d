package com.belsavik.mobilebenefits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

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
    return ( pinfo != null ) ? pinfo.versionName : null;
  }

  public static Context getAppContext()
  {
    return MobileBenefits.appContext;
  }

// -------------------------- PUBLIC INSTANCE METHODS --------------------------

  public WelrorelProtectionClient getAppComponent()
  {
    return appComponent;
  }
// ------------------------ APPLICATION METHODS ------------------------

  @Override
  public void onCreate()
  {
    super.onCreate();
    MobileBenefits.appContext = getApplicationContext();
    analyticsManager.initialize(this);
    sessionManager.start(this);

    RateTheAppManager.clearPreferences(this);

    AppInitializer.init(this);
    RateTheAppManager.getInstance(this).refreshState();
    appComponent = WelrorelProtectionClient.create(this.getApplicationContext(), mainHandler, dataModule);
    registerActivityLifecycleCallbacks(lifecycleCallbacks.get());
  }
  public boolean isFeatureEnabled() {
    return SettingsManager.getInstance().getBoolean(SettingsManager.FEATURE_KEY);
  }

  private WelrorelProtectionClient appComponent;

  Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
  // -------------------------- INJECTED DEPENDENCIES --------------------------
  protected session.SessionManager sessionManager;
  protected TokenProvider dataModule;
  protected javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacks;
  public analytics.AnalyticsManager2 analyticsManager;

}
