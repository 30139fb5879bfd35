/*
 * Single entry point for the game's adverts: builds a reward manager and an interstitial manager
 * and forwards show, availability and lifecycle calls to them. The interstitial manager starts its
 * adverts loading as soon as it is built.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;

public class AdvertManager {

    private RewardAdvertManager mRewardAdvertManager;
    private InterstitialAdvertManager mInterstitialAdvertManager;

    public AdvertManager(Context context, IRewardAdvertListener rewardAdvertListener) {
        mRewardAdvertManager = new RewardAdvertManager(context, rewardAdvertListener);
        mInterstitialAdvertManager = new InterstitialAdvertManager(context);
    }

    public void showRewardAdvert(Context context) {
        mRewardAdvertManager.showAd(context);
    }

    public boolean isRewardAdvertAvailable() {
        return mRewardAdvertManager.isLoaded();
    }

    public void showInterstitialAd(Context context) {
        mInterstitialAdvertManager.showAd(context);
    }

    public void destroy() {
        mRewardAdvertManager.onDestroy();
        mInterstitialAdvertManager.onDestroy();
    }

    public void resume() {
        mRewardAdvertManager.onResume();
        mInterstitialAdvertManager.onResume();
    }

    public void pause() {
        mRewardAdvertManager.onPause();
        mInterstitialAdvertManager.onPause();
    }
}
