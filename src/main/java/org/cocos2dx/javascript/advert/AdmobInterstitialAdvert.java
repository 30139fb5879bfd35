/*
 * Wraps one AdMob interstitial: init reads the app and unit ids from resources, creates the ad
 * with a listener and starts the first load. After each close the listener loads the next ad, and
 * showAd either shows a loaded ad or starts a load.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.newgames.funny.word.android.R;

public class AdmobInterstitialAdvert implements IInterstitialAdvert {

    private static final String TAG = "Advert_MobInterstitial";

    /**
     * Set in the constructor, not in init, and used only while building ad requests.
     */
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    private String mTestDeviceId;
    private String mAppId;
    private String mUnitId;

    public AdmobInterstitialAdvert(Context context) {
        mContext = context;
    }

    @Override
    public void init(Context context) {
        mAppId = context.getString(R.string.admob_app_id);
        mUnitId = context.getString(R.string.admob_interstitial_ad_unit_id);
        MobileAds.initialize(context, mAppId);

        // Until this runs, requestAdvert does nothing and isLoaded returns false, since both test
        // mInterstitialAd for null.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(mUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "The interstitial ad load failed!!!!.");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "The interstitial ad closed; try to load another ad");
                // A new ad is loaded on close so the next showAd can find one ready.
                AdmobInterstitialAdvert.this.requestAdvert();
            }
        });

        requestAdvert();
    }

    @Override
    public void requestAdvert() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(buildAdRequest());
        }
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        initTestDeviceId(mContext);

        // A test device is added only when mTestDeviceId holds text; otherwise the request is
        // built bare.
        if (!TextUtils.isEmpty(mTestDeviceId)) {
            builder.addTestDevice(mTestDeviceId);
            Log.d("Ads", "Client ID:" + mTestDeviceId);
        }

        return builder.build();
    }

    private void initTestDeviceId(Context context) {
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener rewardListener) {
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null ? mInterstitialAd.isLoaded() : false;
    }

    @Override
    public void showAd(Context context) {
        if (isLoaded()) {
            Log.d(TAG, "The interstitial start.");
            mInterstitialAd.show();
        }
        else {
            requestAdvert();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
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
        mContext = null;
    }
}
