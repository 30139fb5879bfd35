/*
 * Combines AdMob and Facebook interstitials behind one IInterstitialAdvert, trying them in list
 * order so AdMob takes priority. Lifecycle calls go to every advert; isLoaded and showAd stop at
 * the first loaded one, requesting loads for those ahead of it.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdvertManager implements IInterstitialAdvert {

    private List<IInterstitialAdvert> mAdverts;

    public InterstitialAdvertManager(Context context) {
        mAdverts = new ArrayList<>();
        mAdverts.add(new AdmobInterstitialAdvert(context));
        mAdverts.add(new FacebookInterstitialAdvert());

        // init runs here, so every advert starts loading from construction.
        init(context);
    }

    @Override
    public void init(Context context) {
        for (IRewardAdvert advert : mAdverts) {
            advert.init(context);
        }

    }

    @Override
    public void requestAdvert() {
        for (IRewardAdvert advert : mAdverts) {
            advert.requestAdvert();
        }
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener rewardListener) {
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded = false;
        // isLoaded has a side effect: each unloaded advert before the first loaded one gets
        // requestAdvert. Example: AdMob not loaded and Facebook loaded gives AdMob a load request
        // and returns true.
        for (IRewardAdvert advert : mAdverts) {
            if (advert.isLoaded()) {
                isLoaded = true;
                break;
            }
            else {
                advert.requestAdvert();
            }
        }

        return isLoaded;
    }

    @Override
    public void showAd(Context context) {
        // Shows only the first loaded advert. Adverts ahead of it that are not loaded, such as one
        // whose load failed, are asked to load, as in isLoaded.
        for (IRewardAdvert advert : mAdverts) {
            if (advert.isLoaded()) {
                advert.showAd(context);
                break;
            }
            advert.requestAdvert();
        }
    }

    @Override
    public void onResume() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (IRewardAdvert advert : mAdverts) {
            advert.onDestroy();
        }
        // After clearing, every call loops over nothing and isLoaded returns false.
        mAdverts.clear();
    }
}
