/*
 * Combines several vendor reward-ad implementations behind the same IRewardAdvert calls, kept in a
 * fixed priority list: Admob, Facebook, Unity, Vungle. Setup, requests, listener changes and
 * lifecycle events go to every vendor. isLoaded and showAd instead walk the list in order and stop
 * at the first vendor that has an ad ready.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RewardAdvertManager implements IRewardAdvert {

    private List<IRewardAdvert> mAdverts = new ArrayList<>();
    private IRewardAdvertListener mAdvertListener;

    public RewardAdvertManager(Context context, IRewardAdvertListener listener) {
        mAdvertListener = listener;

        mAdverts.add(new AdmobRewardAdvert());
        mAdverts.add(new FacebookRewardAdvert());
        mAdverts.add(new UnityRewardAdvert());
        mAdverts.add(new VungleRewardAdvert());

        // Runs after the list is filled, so every vendor gets init and the listener before any
        // request.
        init(context);
    }

    public void init(Context context) {
        for (IRewardAdvert advert : mAdverts) {
            advert.init(context);
            advert.setRewardAdvertListener(mAdvertListener);
        }
    }

    public void requestAdvert() {
        for (IRewardAdvert advert : mAdverts) {
            advert.requestAdvert();
        }
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener rewardListener) {
        for (IRewardAdvert advert : mAdverts) {
            advert.setRewardAdvertListener(rewardListener);
        }
    }

    @Override
    public boolean isLoaded() {
        // Stops at the first ready vendor, and each vendor passed on the way is asked to load.
        // Example: Admob not ready and Facebook ready gives one request to Admob and a result of
        // true, with Unity and Vungle left untouched.
        boolean isLoaded = false;
        for (IRewardAdvert advert : mAdverts) {
            if (advert.isLoaded()) {
                isLoaded = true;
                break;
            } else {
                advert.requestAdvert();
            }
        }
        return isLoaded;
    }

    public void showAd(Context context) {
        for (IRewardAdvert advert : mAdverts) {
            if (advert.isLoaded()) {
                advert.showAd(context);
                break;
            }
        }
    }

    public void onResume() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onResume();
        }
    }

    public void onPause() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onPause();
        }
    }

    public void onDestroy() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onDestroy();
        }
        // Emptied so that any call after destroy loops over nothing.
        mAdverts.clear();
    }
}
