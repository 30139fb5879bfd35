/*
 * Keeps process-wide analytics handles reachable from static methods. onCreate stores the
 * application as sContext, clears the tracker and Firebase handles and initialises the Facebook
 * SDK. Each getter then builds its handle on first call from sContext, so onCreate must have run
 * first.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.newgames.funny.word.android.R;

/**
 * Holds the application context and the app's one Google Analytics tracker and Firebase instance.
 */
public class GameApplication extends Application {

    private static Context sContext;
    private static Tracker sTracker;
    private static FirebaseAnalytics sFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        sTracker = null;
        sFirebaseAnalytics = null;
        FacebookSdk.sdkInitialize(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * synchronized so two first calls cannot each build a tracker; later calls return the same
     * one.
     */
    public static synchronized Tracker tracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(sContext).newTracker(sContext.getString(R.string.ga_tracking_id));
        }
        return sTracker;
    }

    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (sFirebaseAnalytics == null) {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(sContext);
        }
        return sFirebaseAnalytics;
    }
}
