/*
 * Checks that the reminder alarm is set at the same offset within a 24-hour period as the last
 * launch, at the first such time after now.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindManagerTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void alarmAlignsToTheLastLaunchTimeOfDay() {
        Context context = RuntimeEnvironment.getApplication();
        long now = 1_000_000_000_000L;
        // This stores the last launch 34 hours before now.
        RemindManager.updateLastLaunchTime(context, now - 34 * HOUR);

        RemindManager.setRemindAlarm(context, now);

        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Adding whole days to the last launch gives now - 10 h and then now + 14 h, the first
        // time after now.
        assertEquals(now + 14 * HOUR, shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs());
    }
}
