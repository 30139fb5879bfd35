// Stand-in for Google Mobile Ads' RewardedVideoAd.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    // The reward the ad unit grants.
    private static final int REWARD_AMOUNT = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Ignores adUnitId and never reports a failed load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mHandler.post(() -> {
            if (mListener != null) {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                // Grants a fixed 10, where Google Mobile Ads takes the reward from the ad unit's
                // settings.
                mListener.onRewarded(() -> REWARD_AMOUNT);
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    // A show plays through in one step here: nothing to hold or continue.
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        mLoaded = false;
        mListener = null;
    }
}
