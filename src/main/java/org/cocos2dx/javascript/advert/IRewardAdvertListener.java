package org.cocos2dx.javascript.advert;

public interface IRewardAdvertListener{

    /**
     * advertiseId receives the ad unit or placement id.
     */
    void onAdvertReward(int amount, String advertiseId, String vendor);

    /**
     *
     * @param rewarded if the video is watched to the end
     */
    void onAdvertClosed(boolean rewarded);
}
