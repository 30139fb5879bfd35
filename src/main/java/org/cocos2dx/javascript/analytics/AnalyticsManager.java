/*
 * Sends each game event, given as category, action and label, to three services: the Facebook app
 * events logger, Google Analytics through the app's tracker, and Firebase Analytics. Facebook and
 * Firebase get the same event name and the same three bundle keys, so their reports line up.
 */
package org.cocos2dx.javascript.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;

import org.cocos2dx.javascript.GameApplication;

public class AnalyticsManager {

    public AnalyticsManager(Context context) {
        // The logger is built once per manager from the given context and reused for every event.
        mLogger = AppEventsLogger.newLogger(context);
    }

    private AppEventsLogger mLogger;

    private static final String KEY_EVENT_CATEGORY = "event_category";
    private static final String KEY_EVENT_ACTION = "event_action";
    private static final String KEY_EVENT_LABEL = "event_label";
    private static final String KEY_EVENT = "event";

    public void track(String category, String action, String label) {
        Log.d("Track", String.format("Track category:%s, action:%s, label:%s", category, action, label));

        facebookTrack(category, action, label);

        gaTrack(category, action, label);

        firebaseTrack(category, action, label);
    }

    private void gaTrack(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category, action);
        builder.setLabel(label);
        // Google Analytics takes category and action in the builder and the label separately, not
        // the bundle keys used for the other two services.
        GameApplication.tracker().send(builder.build());
    }

    private void firebaseTrack(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString(KEY_EVENT_CATEGORY, category);
        params.putString(KEY_EVENT_ACTION, action);
        params.putString(KEY_EVENT_LABEL, label);
        GameApplication.getFirebaseAnalytics().logEvent(KEY_EVENT, params);
    }

    private void facebookTrack(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString(KEY_EVENT_CATEGORY, category);
        params.putString(KEY_EVENT_ACTION, action);
        params.putString(KEY_EVENT_LABEL, label);
        mLogger.logEvent(KEY_EVENT, params);
    }
}
