/*
 * Wraps a Facebook rewarded video and serves as its listener. A finished video reports
 * DEFAULT_REWARD_AMOUNT and sets mRewarded; on close the listener learns whether a reward was
 * earned, the flag is reset and the next video is loaded.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.newgames.funny.word.android.R;

public class FacebookRewardAdvert implements IRewardAdvert, RewardedVideoAdListener {

    private static final String TAG = "Advert_FBReward";

    /**
     * Set by onRewardedVideoCompleted and reset only after a close, never when a video opens.
     */
    private boolean mRewarded = false;

    private IRewardAdvertListener mRewardAdvertListener;

    private RewardedVideoAd mRewardedVideoAd;

    private String mUnitId;

    public FacebookRewardAdvert() {
    }

    @Override
    public void init(Context context) {
        mUnitId = context.getString(R.string.facebook_reward_ad_placement_id);
        // The placement id is also sent as the advertise id in reward reports.
        mRewardedVideoAd = new RewardedVideoAd(context, mUnitId);

        mRewardedVideoAd.setAdListener(this);

        requestAdvert();
    }

    @Override
    public void requestAdvert() {
        // A load starts only when no ad is ready, keeping a loaded video from being requested
        // again.
        if (mRewardedVideoAd != null && !isLoaded()) {
            mRewardedVideoAd.loadAd();
        }
    }

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener rewardListener) {
        this.mRewardAdvertListener = rewardListener;
    }

    @Override
    public boolean isLoaded() {
        return mRewardedVideoAd != null ? mRewardedVideoAd.isAdLoaded() : false;
    }

    @Override
    public void showAd(Context context) {
        if (isLoaded()) {
            // Exceptions from show are caught and printed so a failed show does not reach the
            // caller.
            try {
                Log.d(TAG, "Rewarded video show!");
                mRewardedVideoAd.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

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
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            // Nulling the field turns later requestAdvert and showAd into no-ops and makes
            // isLoaded return false.
            mRewardedVideoAd = null;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "Rewarded video completed!");
        mRewarded = true;

        if (mRewardAdvertListener != null) {
            mRewardAdvertListener.onAdvertReward(DEFAULT_REWARD_AMOUNT, mUnitId, AdvertVendor.VENDOR_FACEBOOK);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Rewarded video ad impression logged!");
    }

    @Override
    public void onRewardedVideoClosed() {
        Log.d(TAG, "Rewarded video ad closed!");
        // The next load starts before the listener is told, and the flag is reset after so the
        // next viewing starts unrewarded.
        requestAdvert();

        if (mRewardAdvertListener != null) {
            mRewardAdvertListener.onAdvertClosed(mRewarded);
        }

        mRewarded = false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Failures are only logged; a new load comes from the next requestAdvert call.
        Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Rewarded video ad clicked!");
    }
}
