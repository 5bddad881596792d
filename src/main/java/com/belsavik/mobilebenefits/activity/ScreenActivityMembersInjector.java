package com.belsavik.mobilebenefits.activity;

import dalvirix.DalviRixManager;
import notifications.NotificationPreferences;

/**
 * Static setters write straight into ScreenActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class ScreenActivityMembersInjector implements dagger.MembersInjector<ScreenActivity> {
  private final javax.inject.Provider<DalviRixManager> dalviRixManagerProvider;

  private final javax.inject.Provider<NotificationPreferences> notificationPreferencesProvider;

  public ScreenActivityMembersInjector(javax.inject.Provider<DalviRixManager> dalviRixManagerProvider,
      javax.inject.Provider<NotificationPreferences> notificationPreferencesProvider) {
    this.dalviRixManagerProvider = dalviRixManagerProvider;
    this.notificationPreferencesProvider = notificationPreferencesProvider;
  }

  @Override
  public void injectMembers(ScreenActivity instance) {
    injectDalviRixManager(instance, dalviRixManagerProvider.get());
    injectNotificationPreferences(instance, notificationPreferencesProvider.get());
  }

  public static void injectDalviRixManager(ScreenActivity instance, DalviRixManager dalviRixManager) {
    instance.dalviRixManager = dalviRixManager;
  }

  public static void injectNotificationPreferences(ScreenActivity instance,
      NotificationPreferences notificationPreferences) {
    instance.notificationPreferences = notificationPreferences;
  }
}
