/*
 * Builds AppActivity through setup and checks start-up: the application context is registered, the
 * analytics, advert and pay managers exist, and a daily repeating reminder alarm is armed one day
 * ahead. It then drives the rest of the lifecycle so that teardown has to run without throwing.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startCreatesManagersArmsReminderAndForwardsLifecycle() {
        // Taken before setup so the alarm's trigger time can be bounded from below.
        long before = System.currentTimeMillis();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        // GameApplication.getContext() must return the same Application object that Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getContext());
        assertNotNull(activity.mAnalyticsManager);
        assertNotNull(activity.mAdvertManager);
        assertNotNull(activity.mPayManager);

        ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(DAY, alarm.getIntervalMs());
        long ahead = alarm.getTriggerAtMs() - before;
        // The delta is the time elapsed since before, so ahead may differ from DAY by no more than
        // that, e.g. DAY ± 40 ms if setup took 40 ms.
        assertEquals(DAY, ahead, System.currentTimeMillis() - before);

        controller.pause().resume().pause().stop().destroy();
    }
}
