/*
 * Opens a URL in another app. Google Play links are sent straight to the Play Store's URL handler
 * activity, and if that fails, every URL goes to a generic ACTION_VIEW intent. Failures are logged
 * and not reported to the caller.
 */
package org.cocos2dx.javascript.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class LaunchAppUtil {
    private final static String TAG = "LaunchAppUtil";
    public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    private static final String GOOGLE_PLAY_ACTIVITY_NAME = "com.google.android.finsky.activities.LaunchUrlHandlerActivity";
    private static final String MARKET_CLIENT_URL_PREFIX = "market://details?id=";

    public static void openUrl(Context context, String url) {
        // An ActivityNotFoundException here is caught so the generic viewer below gets a chance.
        if (isGoogleMarketUrl(url)) {
            try {
                launchGoogleMarketApp(context, url);
                return;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "launch google market occure exception.");
            }
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.w(TAG, "launch browser failed. ex:", ex);
        }
    }

    private static boolean isGoogleMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith(MARKET_CLIENT_URL_PREFIX)) {
            return true;
        } else {
            return TextUtils.equals(Uri.parse(url).getHost(), "play.google.com");
        }
    }

    /**
     * The launch intent is only used to confirm the Play Store is installed; a null result throws
     * so openUrl falls back. The intent is then retargeted at the URL handler with the link as its
     * data.
     */
    private static void launchGoogleMarketApp(Context context, String marketClientUrl) throws ActivityNotFoundException {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(GOOGLE_PLAY_PACKAGE_NAME);
        if (intent == null) {
            throw new ActivityNotFoundException();
        }
        ComponentName comp = new ComponentName(GOOGLE_PLAY_PACKAGE_NAME,
                GOOGLE_PLAY_ACTIVITY_NAME);
        intent.setComponent(comp);
        intent.setData(Uri.parse(marketClientUrl));
        context.startActivity(intent);
    }
}
