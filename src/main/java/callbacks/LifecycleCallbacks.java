package callbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belsavik.timeout.AlarmScheduler;

import app.protection.AppInitializer;

/**
 * Times out a signed-in session that stays in the background: when the last activity stops the
 * external time-out alarm is set, and it is cancelled when an activity starts again.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Context context;
    private final AlarmScheduler alarmScheduler;
    private int startedActivities = 0;

    public LifecycleCallbacks(Context context, AlarmScheduler alarmScheduler) {
        this.context = context;
        this.alarmScheduler = alarmScheduler;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            alarmScheduler.handleAlarmAction(AlarmScheduler.AlarmAction.Cancel, AlarmScheduler.ReceiverType.External);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0 && AppInitializer.getSettings(context).isSessionActive()) {
            alarmScheduler.handleAlarmAction(AlarmScheduler.AlarmAction.Set, AlarmScheduler.ReceiverType.External);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
