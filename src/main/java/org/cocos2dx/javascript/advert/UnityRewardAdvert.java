/*
 * Wraps the Unity Ads SDK as one reward-ad vendor. init starts the SDK with this object as its
 * listener, and readiness and showing go through the static UnityAds calls. The finish callback
 * turns a completed view into a reward for the app listener. requestAdvert and the resume and
 * pause hooks do nothing here.
 */
package org.cocos2dx.javascript.advert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.newgames.funny.word.android.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardAdvert implements IRewardAdvert, IUnityAdsListener {

    private IRewardAdvertListener mRewardAdvertListener;
    private static final String TAG = "Advert_Unity";
    private String mGameId;

    @Override
    public void init(Context context) {
        // On unsupported devices the SDK is never initialized, so isLoaded stays false and showAd
        // does nothing.
        if (UnityAds.isSupported()) {
            mGameId = context.getString(R.string.unity_game_id);
            // The context must be an Activity, and the false argument turns test mode off.
            UnityAds.initialize((Activity)context, mGameId,this, false);
            UnityAds.setDebugMode(false);

        } else {
            Log.d(TAG, "This devices not support unity ads");
        }
    }

    /**
     * No load call is made here, so readiness comes from the SDK alone, through isLoaded.
     */
    @Override
    public void requestAdvert() {
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener listener) {
        mRewardAdvertListener = listener;
    }

    @Override
    public boolean isLoaded() {
        if (UnityAds.isInitialized()) {
            // Asks about the default placement, because no placement id is passed.
            return UnityAds.isReady();
        }
        return false;
    }

    @Override
    public void showAd(Context context) {
        if (UnityAds.isInitialized() && isLoaded()) {
            Log.d(TAG, "show unit ads");
            UnityAds.show((Activity)context);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (UnityAds.isInitialized()) {
            // Detaching the listener keeps later finish callbacks from reaching the app listener
            // after destroy.
            UnityAds.setListener(null);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // load success!
        Log.d(TAG, "onUnityAdsReady");
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.d(TAG, "onUnityAdsStart");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // Only COMPLETED grants DEFAULT_REWARD_AMOUNT. Any other finish still reports
        // onAdvertClosed(false), and nothing is reported when no listener is set.
        boolean isReward = false;
        Log.d(TAG, "onUnityAdsFinish");
        if (mRewardAdvertListener != null) {
            if (result == UnityAds.FinishState.COMPLETED) {
                isReward = true;
                // Reports mGameId as the id, not the placementId argument.
                mRewardAdvertListener.onAdvertReward(DEFAULT_REWARD_AMOUNT, mGameId, AdvertVendor.VENDOR_UNITY);
            }

            mRewardAdvertListener.onAdvertClosed(isReward);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Log.d(TAG, "onUnityAdsError：" + error.toString() + ", error:" + message);
    }
}
