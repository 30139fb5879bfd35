/*
 * Wraps the AdMob rewarded video and acts as its own listener. init reads ids from resources,
 * registers itself and starts a load; each close triggers the next load. The mRewarded flag is
 * cleared when a video opens, set when the reward arrives and handed to the listener on close, so
 * onAdvertClosed tells whether this viewing earned a reward.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.newgames.funny.word.android.R;

public class AdmobRewardAdvert implements IRewardAdvert, RewardedVideoAdListener {

    private static final String TAG = "Advert_Admob";

    /**
     * True only between onRewarded and the following close; cleared on open and after each close.
     */
    private boolean mRewarded = false;
    private Context mContext;
    private IRewardAdvertListener mRewardAdvertListener;

    private RewardedVideoAd mRewardedVideoAd;

    private String mTestDeviceId;
    private String mAppId;
    private String mUnitId;

    public AdmobRewardAdvert() {

    }

    @Override
    public void init(Context context) {
        mContext = context;

        mAppId = context.getString(R.string.admob_app_id);
        mUnitId = context.getString(R.string.admob_reward_ad_unit_id);
        MobileAds.initialize(context, mAppId);

        // The rewarded video object is the shared instance from MobileAds, fetched with this
        // context.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        requestAdvert();
    }

    @Override
    public void requestAdvert() {
        // Skipping the load while an ad is loaded keeps a ready ad from being requested again.
        if (mRewardedVideoAd != null && !isLoaded()) {
            Log.d(TAG, "load rewardedVideo");
            mRewardedVideoAd.loadAd(mUnitId, buildAdRequest());
        }
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // Uses the context saved in init; requestAdvert needs init first, which its null check on
        // mRewardedVideoAd ensures.
        initTestDeviceId(mContext);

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
        this.mRewardAdvertListener = rewardListener;
    }

    @Override
    public boolean isLoaded() {
        return mRewardedVideoAd != null ? mRewardedVideoAd.isLoaded() : false;
    }

    @Override
    public void showAd(Context context) {
        // With no loaded ad, nothing is shown and no load is started here.
        if (isLoaded()) {
            mRewardedVideoAd.show();
            Log.d(TAG, "rewardedVideo show");
        }
    }

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null) {
            // Pause, resume and destroy all pass the context saved in init.
            mRewardedVideoAd.resume(mContext);
        }
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mContext);
        }
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mContext);
            // mContext is cleared only when an ad object exists, after it has been destroyed.
            mContext = null;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
        mRewarded = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        // Loading starts before the listener hears of the close, and the flag is reset afterwards
        // so the next viewing starts unrewarded.
        requestAdvert();

        if (mRewardAdvertListener != null) {
            mRewardAdvertListener.onAdvertClosed(mRewarded);
        }

        mRewarded = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.d(TAG, "onRewarded");
        // Reward the user.
        mRewarded = true;

        if (mRewardAdvertListener != null) {
            // The amount comes from the reward item, unlike the Facebook advert's fixed
            // DEFAULT_REWARD_AMOUNT.
            mRewardAdvertListener.onAdvertReward(rewardItem.getAmount(), mUnitId, AdvertVendor.VENDOR_ADMOB);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.e(TAG, "onRewardedVideoAdFailedToLoad, error code:" + errorCode);
    }
}
