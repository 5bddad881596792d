package com.belsavik.mobilebenefits.activity;

import dalvirix.DalviRixManager;
import notifications.NotificationPreferences;

/**
 * Static setters write straight into ScreenActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class ScreenActivityMembersInjector implements dagger.MembersInjector<ScreenActivity> {
  private final javax.inject.Provider<DalviRixManager> toolbarControllerProvider;

  private final javax.inject.Provider<NotificationPreferences> notificationPreferencesProvider;

  public ScreenActivityMembersInjector(javax.inject.Provider<DalviRixManager> toolbarControllerProvider,
      javax.inject.Provider<NotificationPreferences> notificationPreferencesProvider) {
    this.toolbarControllerProvider = toolbarControllerProvider;
    this.notificationPreferencesProvider = notificationPreferencesProvider;
  }

  @Override
  public void injectMembers(ScreenActivity instance) {
    injectToolbarController(instance, toolbarControllerProvider.get());
    injectNotificationPreferences(instance, notificationPreferencesProvider.get());
  }

  public static void injectToolbarController(ScreenActivity instance, DalviRixManager toolbarController) {
    instance.toolbarController = toolbarController;
  }

  public static void injectNotificationPreferences(ScreenActivity instance,
      NotificationPreferences notificationPreferences) {
    instance.notificationPreferences = notificationPreferences;
  }
}
