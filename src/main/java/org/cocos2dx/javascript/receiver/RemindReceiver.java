/*
 * Posts a reminder notification each time the broadcast arrives, holding a partial wake lock while
 * the notification is built and shown. The message text steps through a fixed list of templates,
 * and three of those templates are filled with a word that steps through a second list. Both
 * positions are stored in the shared preferences file named by
 * RemindManager.PREF_REMIND_FILE_NAME, so the rotation carries on across process restarts. Tapping
 * the notification opens AppActivity.
 */
package org.cocos2dx.javascript.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.newgames.funny.word.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.RemindManager;

import java.util.Locale;

public class RemindReceiver extends BroadcastReceiver {
    private final static String TAG = "RemindReceiver";

    private final static String PREF_NOTIF_CONTENT_INDEX = "notif_content_index";
    private final static String PREF_NOTIF_WORD_INDEX = "notif_word_index";

    /**
     * Pre-incremented before each notify, so the first id is 1. Being static, it resets to 0 when
     * the process restarts, and a later notification can then reuse an id and replace an earlier
     * one.
     */
    private static int sNotificationId = 0;

    /**
     * The placeholders must match getNotiContent: entries 1 and 5 take one %s, and entry 2 takes
     * %d then %s. Reordering or inserting entries means updating the index checks there.
     */
    private static String[] sContents = {
            "Free coins available now! come and get it!",
            "The word '%s' is one of the answer!",
            "%d words can be made form '%s'",
            "Your daily bonus is ready. Claim before it expires!",
            "We need your help! Please find the words!",
            "The '%s' is your lucky word! Cross your fingers"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "remind receiver.");
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running until the notification has been posted, even
        // when the broadcast wakes a sleeping device.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RemindWakeLock");
        wl.acquire();
        showNotification(context);
        wl.release();
    }

    private static void showNotification(Context context) {
        // Prepare intent which is triggered if the
        // notification is selected
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(context.getString(R.string.app_name));
        String content = getNotiContent(context);
        builder.setContentText(content);
        builder.setTicker(content);
        Intent resultIntent = new Intent(context, AppActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent,
        // which is updated in place rather than duplicated.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        Notification noti = builder.build();
        // FLAG_INSISTENT repeats the alert until the notification is cancelled or the shade is
        // opened; FLAG_AUTO_CANCEL removes it once tapped.
        noti.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.notify(++sNotificationId, noti);
    }

    private static String getNotiContent(Context context) {
        SharedPreferences shp = context.getSharedPreferences(RemindManager.PREF_REMIND_FILE_NAME,
                Context.MODE_PRIVATE);
        // The default of -1 makes the first call pick entry 0, and the value wraps after the last
        // entry: 5 becomes 6, which resets to 0.
        int index = shp.getInt(PREF_NOTIF_CONTENT_INDEX, -1);
        ++index;
        if (index >= sContents.length) {
            index = 0;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putInt(PREF_NOTIF_CONTENT_INDEX, index);
        // apply() writes asynchronously, so the in-memory value is updated immediately for the
        // next call.
        editor.apply();

        String content = sContents[index];

        // The word list advances only for these three templates. For example, with the word SHED,
        // entry 2 fills %d with 4 and %s with SHED.
        if (index == 1 || index == 2 || index == 5) {
            String word = getWord(context);
            if (index == 2) {
                content = String.format(content, word.length(), word);
            } else {
                content = String.format(content, word);
            }
        }

        return content;
    }

    /**
     * Returns the next word of a fixed list, cycling the same way as the message index but under
     * its own preference key.
     */
    private static String getWord(Context context) {
        String[] words = {
                "today", "shed", "old", "skin", "which", "hath",
                "too", "long", "suffered", "the", "bruises", "of",
                "failure", "and", "wounds", "mediority", "am", "born",
                "anew", "my", "birthplace", "is", "vineyard", "where",
                "there", "fruit", "for", "all", "will", "pluck",
                "grapes", "wisdom", "from", "tallest", "fullest", "vines",
                "in", "vineyard", "these", "were", "planted", "by",
                "wisest", "my", "profession", "who", "have", "come",
                "before", "me", "generation", "upon", "savor", "taste",
                "verily", "swallow", "seed", "success", "buried", "each",
                "new", "life", "will", "sprout", "within", "career",
                "chosen", "laden", "with", "opportunity", "yet", "it",
                "fraught", "heartbreak", "despair", "bodies", "those", "have",
                "failed", "they", "piled", "one", "atop", "another",
                "would", "cast", "shadow", "down", "pyramids", "earth", };

        SharedPreferences shp = context.getSharedPreferences(RemindManager.PREF_REMIND_FILE_NAME,
                Context.MODE_PRIVATE);
        int index = shp.getInt(PREF_NOTIF_WORD_INDEX, -1);
        ++index;
        if (index >= words.length) {
            index = 0;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putInt(PREF_NOTIF_WORD_INDEX,index);
        editor.apply();

        // Uppercasing with Locale.ENGLISH keeps the result independent of the device language,
        // such as the dotted and dotless i mapping in Turkish.
        return words[index].toUpperCase(Locale.ENGLISH);
    }

}
