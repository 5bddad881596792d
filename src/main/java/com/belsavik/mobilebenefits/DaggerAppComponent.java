package com.belsavik.mobilebenefits;

import android.app.Activity;
import android.content.Context;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.BaseActivityInjector;
import com.belsavik.mobilebenefits.activity.BaseActivityMembersInjector;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HomeActivityInjector;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.LoginActivityInjector;
import com.belsavik.mobilebenefits.activity.LoginActivityMembersInjector;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivityInjector;
import com.belsavik.mobilebenefits.activity.ScreenActivityMembersInjector;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivityInjector;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.timeout.AlarmScheduler;
import com.belsavik.timeout.TimeoutActivity;
import com.belsavik.timeout.TimeoutInjector;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import analytics.AnalyticsManager2;
import app.bundle.BundleManager;
import app.protection.DevicePasscodeManager;
import app.protection.DeviceSecurityChecker;
import app.protection.ProtectionTokenProvider;
import app.protection.RootDeviceManager;
import app.protection.SettingsManager;
import app.protection.ThemeColorizer;
import app.protection.TokenProvider;
import auth.AppAuthConfigurationManager;
import callbacks.LifecycleCallbacks;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dalvirix.DalviRixManager;
import notifications.NotificationPreferences;
import provisioning.CardProvisioningManager;
import session.SessionCleaner;
import session.SessionManager;

/**
 * The application's object graph, written out by hand in the shape Hilt generates: the singleton
 * component (BaseServiceHost) owns the app-wide objects and fills MobileBenefits' fields; the
 * activity-retained component (BaseFragmentHost) builds the activity components that
 * ActivityComponentManager asks for.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public BaseServiceHost build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public BaseFragmentHost build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * The activity component. Its injectors join it as their activities compile; it extends
   * BaseActivityHost once all of that shell's injectors exist.
   */
  private static final class ActivityCImpl implements ActivityComponent, GeneratedComponent,
      BaseActivityInjector, LoginActivityInjector, ScreenActivityInjector, HomeActivityInjector,
      TimeoutInjector,
      AppAuthLoginActivityInjector {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final Activity activity;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activity) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activity;
    }

    @Override
    public void inject(BaseActivity baseActivity) {
      injectBaseActivity(baseActivity);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectBaseActivity(loginActivity);
      LoginActivityMembersInjector.injectAccessBlockChecker(loginActivity, singletonCImpl.deviceSecurityChecker());
      LoginActivityMembersInjector.injectSessionCleaner(loginActivity, singletonCImpl.sessionCleaner());
      LoginActivityMembersInjector.injectTimeoutManager(loginActivity, singletonCImpl.alarmScheduler());
      LoginActivityMembersInjector.injectStartupResultProvider(loginActivity, singletonCImpl.cardProvisioningManagerProvider);
    }

    @Override
    public void inject(ScreenActivity screenActivity) {
      injectScreenActivity(screenActivity);
    }

    @Override
    public void inject(HomeActivity homeActivity) {
      injectScreenActivity(homeActivity);
    }

    @Override
    public void inject(AppAuthLoginActivity appAuthLoginActivity) {
    }

    @Override
    public void inject(TimeoutActivity timeoutActivity) {
      injectTimeoutActivity(timeoutActivity);
    }

    private void injectScreenActivity(ScreenActivity instance) {
      injectBaseActivity(instance);
      ScreenActivityMembersInjector.injectToolbarController(instance, singletonCImpl.dalviRixManagerProvider.get());
      ScreenActivityMembersInjector.injectNotificationPreferences(instance, new NotificationPreferences());
    }

    private void injectBaseActivity(BaseActivity instance) {
      BaseActivityMembersInjector.injectDataStore(instance, singletonCImpl.bundleManagerProvider.get());
      BaseActivityMembersInjector.injectToolbarHelper(instance, new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
      BaseActivityMembersInjector.injectAnalyticsManager(instance, singletonCImpl.analyticsManagerProvider.get());
      BaseActivityMembersInjector.injectSessionManager(instance, singletonCImpl.appAuthConfigurationManagerProvider.get());
      BaseActivityMembersInjector.injectResourceManager(instance, singletonCImpl.analyticsManager2Provider.get());
      // An activity built on TimeoutActivity gets its members too.
      if ((Object) instance instanceof TimeoutActivity) {
        injectTimeoutActivity((TimeoutActivity) (Object) instance);
      }
    }

    private void injectTimeoutActivity(TimeoutActivity instance) {
      instance.setBroadcastReceiverAlarmManager(singletonCImpl.alarmScheduler());
      instance.setTimeoutSessionManager(singletonCImpl.sessionManagerProvider.get());
    }
  }

  private static final class ActivityRetainedCImpl extends BaseFragmentHost {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolder) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolder) {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
          (Provider<ActivityRetainedLifecycle>) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }
  }

  private static final class SingletonCImpl extends BaseServiceHost {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<SessionManager> sessionManagerProvider;

    private Provider<TokenProvider> tokenProvider;

    private Provider<AnalyticsManager2> analyticsManager2Provider;

    private Provider<BundleManager> bundleManagerProvider;

    private Provider<LifecycleCallbacks> lifecycleCallbacksProvider;

    private Provider<AnalyticsManager> analyticsManagerProvider;

    private Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider;

    private Provider<CardProvisioningManager> cardProvisioningManagerProvider;

    private Provider<DalviRixManager> dalviRixManagerProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
      initialize(applicationContextModule);
    }

    private Context context() {
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    AlarmScheduler alarmScheduler() {
      return new AlarmScheduler(context());
    }

    DeviceSecurityChecker deviceSecurityChecker() {
      return new DeviceSecurityChecker(context(), new RootDeviceManager(), new DevicePasscodeManager(),
          SettingsManager.getInstance());
    }

    SessionCleaner sessionCleaner() {
      return new SessionCleaner();
    }

    private void initialize(final ApplicationContextModule applicationContextModule) {
      this.sessionManagerProvider = DoubleCheck.provider((Provider<SessionManager>) SessionManager::new);
      this.tokenProvider = DoubleCheck.provider((Provider<TokenProvider>) () -> new ProtectionTokenProvider(context()));
      this.analyticsManager2Provider = DoubleCheck.provider((Provider<AnalyticsManager2>) AnalyticsManager2::new);
      this.bundleManagerProvider = DoubleCheck.provider((Provider<BundleManager>) BundleManager::new);
      this.lifecycleCallbacksProvider = DoubleCheck.provider(
          (Provider<LifecycleCallbacks>) () -> new LifecycleCallbacks(context(), alarmScheduler()));
      this.analyticsManagerProvider = DoubleCheck.provider((Provider<AnalyticsManager>) AnalyticsManager::new);
      this.appAuthConfigurationManagerProvider = DoubleCheck.provider(
          (Provider<AppAuthConfigurationManager>) AppAuthConfigurationManager::new);
      this.cardProvisioningManagerProvider = DoubleCheck.provider(
          (Provider<CardProvisioningManager>) CardProvisioningManager::new);
      this.dalviRixManagerProvider = DoubleCheck.provider((Provider<DalviRixManager>) DalviRixManager::new);
    }

    @Override
    public void inject(MobileBenefits mobileBenefits) {
      injectMobileBenefits(mobileBenefits);
    }

    @Override
    public BundleManager getBundleManager() {
      return bundleManagerProvider.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    private MobileBenefits injectMobileBenefits(MobileBenefits instance) {
      MobileBenefitsMembersInjector.injectSessionManager(instance, sessionManagerProvider.get());
      MobileBenefitsMembersInjector.injectDataModule(instance, tokenProvider.get());
      MobileBenefitsMembersInjector.injectLifecycleCallbacks(instance, lifecycleCallbacksProvider);
      MobileBenefitsMembersInjector.injectAnalyticsManager(instance, analyticsManager2Provider.get());
      return instance;
    }
  }
}
