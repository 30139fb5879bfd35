package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.b.EventLogManager;
import com.cocos.analytics.b.EventLogStore;

/**
 * The event log's entry point: keeps the application context and the process's one EventLogManager.
 */
public final class CAAgent {

    private static final CAAgent sInstance = new CAAgent();

    private Context mContext;
    private EventLogManager mEventLogManager;

    public static CAAgent sharedInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A new application context opens its own store; the same one again (an activity created once
     * more) changes nothing. The log is started once and then kept.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == mContext) {
            return;
        }
        mContext = appContext;
        EventLogStore.open();
        if (mEventLogManager == null) {
            mEventLogManager = new EventLogManager();
        }
    }

    public EventLogManager getEventLogManager() {
        return mEventLogManager;
    }
}
