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
import com.belsavik.mobilebenefits.activity.HomeActivityMembersInjector;
import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.fragment.HomeFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.HomeFragment_MembersInjector;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginViewModel;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivityInjector;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenViewModel;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.mobilebenefits.investment.repository.ActivityRepository;
import com.belsavik.mobilebenefits.investment.repository.InstrumentRepository;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivityEntryPoint;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivityInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.PurchasePowerDescriptionActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.TransactionPagerProvider;
import com.belsavik.mobilebenefits.investment.view.brokerage.holdings.HoldingsFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.holdings.HoldingsInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.performance.BrokeragePerformanceFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.performance.PerformanceInjector;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsInjector;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.HistoryChartInjector;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.InstrumentDetailsHistoryChartFragment;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.BrokerageViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance.BrokeragePerformanceViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart.InstrumentDetailsHistoryChartViewModel;
import com.belsavik.timeout.AlarmScheduler;
import com.belsavik.timeout.TimeoutActivity;
import com.belsavik.timeout.TimeoutInjector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import analytics.AnalyticsManager2;
import app.bundle.BundleManager;
import android.os.Build;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import app.protection.AppInitializer;
import app.protection.CredentialManager;
import app.protection.DevicePasscodeManager;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import header.HeadersProvider;
import repository.BrokerageRepository;
import repository.InstrumentDetailsRepository;
import repository.InvestmentService;
import repository.InvestmentServiceFactory;
import z9.PostLoginStartupBundleProvider;
import app.protection.DeviceSecurityChecker;
import app.protection.ProtectionTokenProvider;
import app.protection.RootDeviceManager;
import app.protection.SettingsManager;
import app.protection.ThemeColorizer;
import app.protection.TokenProvider;
import auth.AppAuthConfigurationManager;
import authservice.AppAuthServiceProvider;
import authstate.AuthStateManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import callbacks.LifecycleCallbacks;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import androidx.fragment.app.Fragment;
import core.HomeDependencyOne;
import data.HomeDependencyThree;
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
import app.dalvirix.DalviRixRepository;
import service.CardProvisioningService;
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface;
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterfaceFactory;
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener;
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
      AppAuthLoginActivityInjector, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      AppAuthTokenActivityInjector, BrokerageInjector, BrokerageActivityInjector, BrokerageActivityEntryPoint,
      InstrumentDetailsInjector, DefaultViewModelFactories.ActivityEntryPoint, TimeoutInjector {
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
      LoginActivityMembersInjector.injectCardProvisioningManagerProvider(loginActivity, singletonCImpl.cardProvisioningManagerProvider);
    }

    @Override
    public void inject(ScreenActivity screenActivity) {
      injectScreenActivity(screenActivity);
    }

    @Override
    public void inject(HomeActivity homeActivity) {
      injectScreenActivity(homeActivity);
      HomeActivityMembersInjector.injectQuickLinkClassifier(homeActivity, new HomeDependencyOne());
      HomeActivityMembersInjector.injectCardProvisioningManager(homeActivity, singletonCImpl.cardProvisioningManagerProvider.get());
      HomeActivityMembersInjector.injectDashboardLoader(homeActivity, new HomeDependencyThree());
    }

    @Override
    public void inject(AppAuthLoginActivity appAuthLoginActivity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl);
    }

    @Override
    public void inject(AppAuthTokenActivity appAuthTokenActivity) {
    }

    @Override
    public void injectBrokerageActivity(BrokerageActivity brokerageActivity) {
      brokerageActivity.setColorManager(new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
    }

    @Override
    public void injectBrokerageAllActivitiesActivity(BrokerageAllActivitiesActivity brokerageAllActivitiesActivity) {
      brokerageAllActivitiesActivity.setColorManager(new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
    }

    @Override
    public void injectPurchasePowerDescriptionActivity(PurchasePowerDescriptionActivity purchasePowerDescriptionActivity) {
      purchasePowerDescriptionActivity.setColorManager(new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
    }

    @Override
    public void injectInstrumentDetailsActivity(InstrumentDetailsActivity instrumentDetailsActivity) {
      instrumentDetailsActivity.setColorManager(new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
      instrumentDetailsActivity.setInstrumentDetailsRepository(singletonCImpl.instrumentDetailsRepository());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          singletonCImpl.viewModelKeys(), new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public void inject(TimeoutActivity timeoutActivity) {
      injectTimeoutActivity(timeoutActivity);
    }

    private void injectScreenActivity(ScreenActivity instance) {
      injectBaseActivity(instance);
      ScreenActivityMembersInjector.injectDalviRixManager(instance, singletonCImpl.dalviRixManagerProvider.get());
      ScreenActivityMembersInjector.injectNotificationPreferences(instance, new NotificationPreferences());
    }

    private void injectBaseActivity(BaseActivity instance) {
      BaseActivityMembersInjector.injectBundleManager(instance, singletonCImpl.bundleManagerProvider.get());
      BaseActivityMembersInjector.injectColorManager(instance, new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
      BaseActivityMembersInjector.injectAnalyticsManager(instance, singletonCImpl.analyticsManagerProvider.get());
      BaseActivityMembersInjector.injectConfigurationManager(instance, singletonCImpl.appAuthConfigurationManagerProvider.get());
      BaseActivityMembersInjector.injectAuthStateHolder(instance, singletonCImpl.analyticsManager2Provider.get());
      // Every BaseActivity is built on TimeoutActivity, so it gets those members too.
      injectTimeoutActivity(instance);
    }

    private void injectTimeoutActivity(TimeoutActivity instance) {
      instance.setAlarmScheduler(singletonCImpl.alarmScheduler());
      instance.setTimeoutSessionManager(singletonCImpl.sessionManagerProvider.get());
    }
  }

  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl);
    }
  }

  /**
   * The fragment component. Its injectors join it as their fragments compile; it extends
   * FragmentInjectorComponent once all of that shell's injectors exist.
   */
  private static final class FragmentCImpl implements FragmentComponent, GeneratedComponent,
      HomeFragment_GeneratedInjector, PerformanceInjector, HistoryChartInjector, HoldingsInjector,
      DefaultViewModelFactories.FragmentEntryPoint {
    private final SingletonCImpl singletonCImpl;

    private FragmentCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
      HomeFragment_MembersInjector.injectColorManager(homeFragment, new ThemeColorizer(singletonCImpl.bundleManagerProvider.get()));
      HomeFragment_MembersInjector.injectDalviRixManager(homeFragment, singletonCImpl.cardProvisioningManagerProvider.get());
      HomeFragment_MembersInjector.injectBundleManager(homeFragment, singletonCImpl.bundleManagerProvider.get());
    }

    @Override
    public void injectBrokeragePerformanceFragment(BrokeragePerformanceFragment brokeragePerformanceFragment) {
    }

    @Override
    public void injectInstrumentDetailsHistoryChartFragment(InstrumentDetailsHistoryChartFragment instrumentDetailsHistoryChartFragment) {
    }

    @Override
    public void injectHoldingsFragment(HoldingsFragment holdingsFragment) {
      holdingsFragment.setBrokerageRepository(singletonCImpl.brokerageRepository());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          singletonCImpl.viewModelKeys(), new ViewModelCBuilder(singletonCImpl));
    }
  }

  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl);
    }
  }

  /**
   * The view model component: a provider for each @HiltViewModel class, looked up by class.
   */
  private static final class ViewModelCImpl extends BaseInjectedScreen {
    private final SingletonCImpl singletonCImpl;

    private ViewModelCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
      map.put(BrokerageViewModel.class, () -> new BrokerageViewModel(singletonCImpl.brokerageRepository(),
          new PostLoginStartupBundleProvider(singletonCImpl.context())));
      map.put(BrokerageActivitiesViewModel.class, () -> new BrokerageActivitiesViewModel(singletonCImpl.brokerageRepository(),
          new TransactionPagerProvider(singletonCImpl.brokerageRepository())));
      map.put(BuyViewModel.class, () -> new BuyViewModel(
          new InstrumentRepository(singletonCImpl.investmentServiceProvider.get(), singletonCImpl.headersProvider()),
          new ActivityRepository(singletonCImpl.investmentServiceProvider.get(), singletonCImpl.headersProvider())));
      map.put(BrokeragePerformanceViewModel.class, () -> new BrokeragePerformanceViewModel(singletonCImpl.brokerageRepository()));
      map.put(InstrumentDetailsHistoryChartViewModel.class,
          () -> new InstrumentDetailsHistoryChartViewModel(singletonCImpl.instrumentDetailsRepository()));
      map.put(AppAuthLoginViewModel.class, () -> new AppAuthLoginViewModel(
          singletonCImpl.appAuthConfigurationManagerProvider.get(), singletonCImpl.authStateManagerProvider.get(),
          singletonCImpl.appAuthServiceProvider.get()));
      map.put(AppAuthTokenViewModel.class, () -> new AppAuthTokenViewModel(
          singletonCImpl.appAuthConfigurationManagerProvider.get(), singletonCImpl.authStateManagerProvider.get(),
          singletonCImpl.appAuthServiceProvider.get(), SettingsManager.getInstance()));
      return map;
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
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

  private static final class SingletonCImpl extends BaseServiceHost implements CardProvisioningManager.ManagerProvider {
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

    /**
     * The push provisioning SDK's interface for a listener, from the SDK's own factory
     * (VisaPushProvisioningInterfaceFactory); where its calls stop, see README.
     */
    private static final kotlin.jvm.functions.Function1<VisaPushProvisioningListener, VisaPushProvisioningInterface> PUSH_PROVISIONING =
        listener -> VisaPushProvisioningInterfaceFactory.INSTANCE.createPushProvisioningInterface(listener, null);

    private Provider<AuthStateManager> authStateManagerProvider;

    private Provider<AppAuthServiceProvider> appAuthServiceProvider;
    private Provider<InvestmentService> investmentServiceProvider;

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

    HeadersProvider headersProvider() {
      return new HeadersProvider(context(), tokenProvider.get(), CredentialManager.getInstance(),
          AppInitializer.getInstance(context()),
          new HeadersProvider.UserAgentInfo("18.0.0", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE));
    }

    BrokerageRepository brokerageRepository() {
      return new BrokerageRepository(investmentServiceProvider.get(), headersProvider());
    }

    InstrumentDetailsRepository instrumentDetailsRepository() {
      return new InstrumentDetailsRepository(investmentServiceProvider.get(), headersProvider());
    }

    /** The @HiltViewModel classes the view model component provides. */
    Map<Class<?>, Boolean> viewModelKeys() {
      Map<Class<?>, Boolean> keys = new HashMap<>();
      keys.put(BrokerageViewModel.class, true);
      keys.put(BrokerageActivitiesViewModel.class, true);
      keys.put(BuyViewModel.class, true);
      keys.put(BrokeragePerformanceViewModel.class, true);
      keys.put(InstrumentDetailsHistoryChartViewModel.class, true);
      keys.put(AppAuthLoginViewModel.class, true);
      keys.put(AppAuthTokenViewModel.class, true);
      return keys;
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
          (Provider<CardProvisioningManager>) () -> new CardProvisioningManager(context(), new DalviRixRepository(context(),
              CardProvisioningService.Companion.create(context()), headersProvider()), PUSH_PROVISIONING));
      this.dalviRixManagerProvider = DoubleCheck.provider((Provider<DalviRixManager>) DalviRixManager::new);
      this.authStateManagerProvider = DoubleCheck.provider(
          (Provider<AuthStateManager>) () -> new AuthStateManager(context(), analyticsManager2Provider.get()));
      this.appAuthServiceProvider = DoubleCheck.provider(
          (Provider<AppAuthServiceProvider>) () -> new AppAuthServiceProvider(context()));
      this.investmentServiceProvider = DoubleCheck.provider(
          (Provider<InvestmentService>) () -> InvestmentServiceFactory.INSTANCE.create(context()));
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
    public CardProvisioningManager getCardProvisioningManager() {
      return cardProvisioningManagerProvider.get();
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
      MobileBenefitsMembersInjector.injectTokenProvider(instance, tokenProvider.get());
      MobileBenefitsMembersInjector.injectLifecycleCallbacks(instance, lifecycleCallbacksProvider);
      MobileBenefitsMembersInjector.injectAnalyticsManager(instance, analyticsManager2Provider.get());
      return instance;
    }
  }
}
