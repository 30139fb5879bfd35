/*
 * Wraps one Facebook interstitial and serves as its listener. init creates the ad from a placement
 * id resource, registers itself and starts a load; each dismissal loads the next ad.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.newgames.funny.word.android.R;

public class FacebookInterstitialAdvert implements IInterstitialAdvert, InterstitialAdListener {

    private static final String TAG = "Advert_FbInterstitial";

    private InterstitialAd mInterstitialAd;

    public FacebookInterstitialAdvert() {
    }

    @Override
    public void init(Context context) {
        // Before this runs, a null mInterstitialAd makes requestAdvert a no-op and isLoaded false.
        mInterstitialAd = new InterstitialAd(context, context.getString(R.string.facebook_interstitial_ad_placement_id));
        mInterstitialAd.setAdListener(this);
        requestAdvert();
    }

    @Override
    public void requestAdvert() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener rewardListener) {
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd == null ? false : mInterstitialAd.isAdLoaded();
    }

    @Override
    public void showAd(Context context) {
        // Unlike the AdMob interstitial, a call with no loaded ad starts no load;
        // InterstitialAdvertManager requests one when it finds this advert not loaded.
        if (isLoaded()) {
            mInterstitialAd.show();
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
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "onInterstitialDismissed");
        // Reloading on dismissal keeps an ad ready for the next showAd.
        requestAdvert();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load is only logged here; a retry comes when InterstitialAdvertManager next
        // checks isLoaded or calls showAd.
        Log.d(TAG, "onError:" + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }
}
