// Stand-in for Unity Ads: one default placement, ready after initialize and again after each show.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final String PLACEMENT_ID = "rewardedVideo";

    private static IUnityAdsListener sListener;
    private static boolean sInitialized;
    private static boolean sReady;

    /**
     * Always true, where Unity Ads checks the device.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Ignores gameId and testMode, and no server is contacted.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        sListener = listener;
        sInitialized = true;
        prepareAd();
    }

    private static void prepareAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            sReady = true;
            if (sListener != null) {
                sListener.onUnityAdsReady(PLACEMENT_ID);
            }
        });
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity) {
        sReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener != null) {
                sListener.onUnityAdsStart(PLACEMENT_ID);
                // Always COMPLETED, so skips never occur here.
                sListener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
            }
            prepareAd();
        });
    }
}
