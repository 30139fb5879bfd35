/*
 * Schedules a daily repeating reminder broadcast to RemindReceiver, anchored to the last launch
 * time kept in shared preferences. updateLastLaunchTime stores the time and then reschedules, so
 * the alarm follows the latest launch.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.receiver.RemindReceiver;

public class RemindManager {

    public static final String PREF_REMIND_FILE_NAME = "pref_remind";
    private static final String PREF_LAST_LAUNCH_TIME = "last_launch_time";

    public static final String ACTION_REMIND_ALARM = "games.intent.action.REMIND_ALARM";

    // 24 hours
    private static final long ALARM_INTERVAL_IN_MILLIS = 24 * 60 * 60 * 1000;

    public static void updateLastLaunchTime(Context context, long curTime) {
        SharedPreferences shp = context.getSharedPreferences(PREF_REMIND_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putLong(PREF_LAST_LAUNCH_TIME, curTime);
        editor.apply();

        // The time is stored before scheduling, so setRemindAlarm reads back curTime and the alarm
        // fires 24 hours from now.
        setRemindAlarm(context, curTime);
    }

    public static void setRemindAlarm(Context context, long curTime) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RemindReceiver.class);
        intent.setAction(ACTION_REMIND_ALARM);

        // The same intent and request code yield the same PendingIntent, so setRepeating replaces
        // any earlier reminder alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        SharedPreferences shp = context.getSharedPreferences(PREF_REMIND_FILE_NAME,
                Context.MODE_PRIVATE);
        long lastLaunchTime = shp.getLong(PREF_LAST_LAUNCH_TIME, curTime);
        // Example: a last launch 30 hours ago leaves 6 hours past the daily mark, so the next
        // alarm is 18 hours away; a zero or negative remainder waits a full day.
        long triggerAtMillis = (curTime - lastLaunchTime) % ALARM_INTERVAL_IN_MILLIS;
        if (triggerAtMillis <= 0) {
            triggerAtMillis = curTime + ALARM_INTERVAL_IN_MILLIS;
        } else {
            triggerAtMillis = curTime + (ALARM_INTERVAL_IN_MILLIS - triggerAtMillis);
        }

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, ALARM_INTERVAL_IN_MILLIS, alarmIntent);
    }
}
