/*
 * Sends the event log's messages to Android's Log under the single tag CAAgent. Errors keep their
 * stack trace.
 */
package com.cocos.analytics.c;

import android.util.Log;

/**
 * The event log's log helpers.
 */
public final class LogUtil {

    private static final String TAG = "CAAgent";

    public static void error(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
