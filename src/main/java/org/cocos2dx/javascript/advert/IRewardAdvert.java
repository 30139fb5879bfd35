package org.cocos2dx.javascript.advert;

import android.content.Context;

public interface IRewardAdvert{

    /**
     * The Facebook, Unity and Vungle adverts report this amount on every completed video.
     */
    int DEFAULT_REWARD_AMOUNT = 5;

    void init(Context context);

    void requestAdvert();

    void setRewardAdvertListener(IRewardAdvertListener rewardListener);

    boolean isLoaded();

    void showAd(Context context);

    void onResume();

    void onPause();

    void onDestroy();
}
