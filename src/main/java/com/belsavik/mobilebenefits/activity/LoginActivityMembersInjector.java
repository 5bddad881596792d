package com.belsavik.mobilebenefits.activity;

import com.belsavik.timeout.AlarmScheduler;

import app.protection.DeviceSecurityChecker;
import provisioning.CardProvisioningManager;
import session.SessionCleaner;

/**
 * Static setters write straight into LoginActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class LoginActivityMembersInjector implements dagger.MembersInjector<LoginActivity> {
  private final javax.inject.Provider<DeviceSecurityChecker> accessBlockCheckerProvider;

  private final javax.inject.Provider<SessionCleaner> sessionCleanerProvider;

  private final javax.inject.Provider<AlarmScheduler> timeoutManagerProvider;

  private final javax.inject.Provider<CardProvisioningManager> cardProvisioningManagerProvider;

  public LoginActivityMembersInjector(javax.inject.Provider<DeviceSecurityChecker> accessBlockCheckerProvider,
      javax.inject.Provider<SessionCleaner> sessionCleanerProvider,
      javax.inject.Provider<AlarmScheduler> timeoutManagerProvider,
      javax.inject.Provider<CardProvisioningManager> cardProvisioningManagerProvider) {
    this.accessBlockCheckerProvider = accessBlockCheckerProvider;
    this.sessionCleanerProvider = sessionCleanerProvider;
    this.timeoutManagerProvider = timeoutManagerProvider;
    this.cardProvisioningManagerProvider = cardProvisioningManagerProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectAccessBlockChecker(instance, accessBlockCheckerProvider.get());
    injectSessionCleaner(instance, sessionCleanerProvider.get());
    injectTimeoutManager(instance, timeoutManagerProvider.get());
    injectCardProvisioningManagerProvider(instance, cardProvisioningManagerProvider);
  }

  public static void injectAccessBlockChecker(LoginActivity instance, DeviceSecurityChecker accessBlockChecker) {
    instance.accessBlockChecker = accessBlockChecker;
  }

  public static void injectSessionCleaner(LoginActivity instance, SessionCleaner sessionCleaner) {
    instance.sessionCleaner = sessionCleaner;
  }

  public static void injectTimeoutManager(LoginActivity instance, AlarmScheduler timeoutManager) {
    instance.timeoutManager = timeoutManager;
  }

  public static void injectCardProvisioningManagerProvider(LoginActivity instance,
      javax.inject.Provider<CardProvisioningManager> cardProvisioningManagerProvider) {
    instance.cardProvisioningManagerProvider = cardProvisioningManagerProvider;
  }
}
