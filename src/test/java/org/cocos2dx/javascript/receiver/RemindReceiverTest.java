/*
 * Fires the reminder alarm seven times and checks the notification that each firing posts: its
 * title, a content intent that opens AppActivity, and its text. The text runs through six
 * messages, and the seventh repeats the first. At the end the test checks that the wake lock taken
 * during the work is no longer held.
 */
package org.cocos2dx.javascript.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.RemindManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class RemindReceiverTest {

    @Test
    public void alarmPostsNotificationsRotatingTemplatesAndWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Recording a launch is what arms the alarm here, since no other call schedules it before
        // it is read.
        RemindManager.updateLastLaunchTime(context, System.currentTimeMillis());
        // The alarm's operation is reused, so each send delivers the same intent.
        PendingIntent alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        List<Notification> seen = new ArrayList<>();
        String[] texts = new String[7];
        for (int i = 0; i < texts.length; i++) {
            // Sending the PendingIntent runs the receiver, and idling lets its queued work post
            // the notification.
            alarm.send();
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
            // Each firing adds one notification rather than replacing the last, so the total after
            // firing i is i + 1.
            assertEquals(i + 1, posted.size());
            // Removing the notifications already seen leaves only the one this firing posted.
            posted.removeAll(seen);
            Notification notification = posted.get(0);
            seen.add(notification);
            texts[i] = notification.extras.getString(Notification.EXTRA_TEXT);
            assertEquals("Word Game", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(AppActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }

        assertArrayEquals(new String[] {
                "Free coins available now! come and get it!",
                "The word 'TODAY' is one of the answer!",
                "4 words can be made form 'SHED'",
                "Your daily bonus is ready. Claim before it expires!",
                "We need your help! Please find the words!",
                "The 'OLD' is your lucky word! Cross your fingers",
                "Free coins available now! come and get it!"}, texts);
        // getLatestWakeLock is not null, so a wake lock was taken, and it has been released once
        // the work ended.
        assertEquals(false, ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
