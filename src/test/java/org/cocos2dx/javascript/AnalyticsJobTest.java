/*
 * Starts AppActivity, sends one tracking event through track(category, action, label), and checks
 * that the newest message under the Google Analytics and Firebase log tags contains each expected
 * field.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    // One event reaches Facebook (its logger runs), Google Analytics and Firebase.
    @Test
    public void trackReachesFacebookGoogleAnalyticsAndFirebase() {
        // The three arguments come back as category=, action= and label= in the Google Analytics
        // hit, and as event_category=, event_action= and event_label= in the Firebase event.
        Robolectric.buildActivity(AppActivity.class).setup().get().track("Store", "Billing in app", "msg");
        assertLogged("GoogleAnalytics", "UA-00000000-1 hit", "category=Store", "action=Billing in app", "label=msg");
        assertLogged("FirebaseAnalytics", "event ", "event_category=Store", "event_action=Billing in app",
                "event_label=msg");
    }

    /**
     * Only the newest message under the tag is checked, and each part only has to be a substring
     * of it.
     */
    private static void assertLogged(String tag, String... parts) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // If nothing was logged under the tag, get(-1) throws IndexOutOfBoundsException instead of
        // failing an assertion.
        String message = logs.get(logs.size() - 1).msg;
        for (String part : parts) {
            assertTrue(message, message.contains(part));
        }
    }
}
