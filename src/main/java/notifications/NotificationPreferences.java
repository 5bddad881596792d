package notifications;

/**
 * The user's notification preferences, injected into the server-driven screens. The screens
 * themselves show and post the preferences (the NotificationPreferences screens).
 */
public class NotificationPreferences {
    public NotificationPreferences() {
    }
}
