// Stand-in for Vungle's VunglePub.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig mGlobalAdConfig = new AdConfig();
    private final Set<String> mPlayable = new HashSet<>();
    private VungleAdEventListener mListener;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always succeeds and ignores appId and placements, where Vungle contacts its servers and can
     * fail.
     */
    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        post(listener::onSuccess);
    }

    public void clearAndSetEventListeners(VungleAdEventListener listener) {
        mListener = listener;
    }

    public void clearEventListeners() {
        mListener = null;
    }

    public void loadAd(String placementId) {
        post(() -> {
            mPlayable.add(placementId);
            if (mListener != null) {
                mListener.onAdAvailabilityUpdate(placementId, true);
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return mPlayable.contains(placementId);
    }

    /**
     * Ignores config and always reports a full view without a click.
     */
    public void playAd(String placementId, AdConfig config) {
        mPlayable.remove(placementId);
        post(() -> {
            if (mListener != null) {
                mListener.onAdStart(placementId);
                mListener.onAdEnd(placementId, true, false);
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return mGlobalAdConfig;
    }

    // A show plays through in one step here: nothing to hold or continue.
    public void onResume() {
    }

    public void onPause() {
    }
}
