package com.belsavik.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import androidx.test.core.app.ApplicationProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The session time-out alarm: set after the configured minutes, cancelled on demand, none without minutes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final AlarmScheduler scheduler = new AlarmScheduler(context);

    @After
    public void resetMinutes() {
        AlarmMinutesKt.setExternalMinutes(0);
        AlarmMinutesKt.setInternalMinutes(0);
    }

    @Test
    public void setSchedulesTheReceiversAlarmAndCancelRemovesIt() {
        AlarmMinutesKt.setExternalMinutes(5);
        long now = SystemClock.elapsedRealtime();

        scheduler.handleAlarmAction(AlarmScheduler.AlarmAction.Set, AlarmScheduler.ReceiverType.External);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 5 * 60 * 1000L, alarm.getTriggerAtMs());
        assertEquals(ExternalAlarmBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        scheduler.handleAlarmAction(AlarmScheduler.AlarmAction.Cancel, AlarmScheduler.ReceiverType.External);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void noAlarmWithoutMinutes() {
        scheduler.handleAlarmAction(AlarmScheduler.AlarmAction.Set, AlarmScheduler.ReceiverType.Internal);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
