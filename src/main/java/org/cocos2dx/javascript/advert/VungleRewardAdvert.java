/*
 * Wraps the Vungle publisher SDK as one reward-ad vendor bound to a single placement read from
 * resources. init registers that placement and this object as the event listener. Once the SDK
 * reports success, the init listener turns sound on and requests the first ad. Each finished ad is
 * reported to the app listener and then triggers a load for the next one. mVunglePub is set only
 * in init, so the other calls must come after it.
 */
package org.cocos2dx.javascript.advert;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.newgames.funny.word.android.R;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleRewardAdvert implements IRewardAdvert, VungleAdEventListener{
    private VunglePub mVunglePub;
    private IRewardAdvertListener mRewardAdvertListener;
    private static final String TAG = "Advert_Vungle";
    private String mPlacementId;

    @Override
    public void setRewardAdvertListener(IRewardAdvertListener listener) {
        mRewardAdvertListener = listener;
    }

    @Override
    public void init(Context context) {
        mVunglePub = VunglePub.getInstance();
        String appId = context.getString(R.string.vungle_app_id);
        mPlacementId = context.getString(R.string.vungle_placement_id);
        // Only this placement is registered; loadAd, isAdPlayable and playAd all use the same id.
        mVunglePub.init(context, appId, new String[] { mPlacementId }, mVungleInitListener);
        mVunglePub.clearAndSetEventListeners(this);
    }

    @Override
    public void requestAdvert() {
        // Skips the load when an ad is already playable, so a ready ad is not reloaded when the
        // manager asks again.
        if (mVunglePub != null && !isLoaded()) {
            Log.d(TAG, "请求广告");
            mVunglePub.loadAd(mPlacementId);
        }
    }

    @Override
    public boolean isLoaded() {
        if (mVunglePub != null) {
            return mVunglePub.isAdPlayable(mPlacementId);
        }
        return false;
    }

    @Override
    public void showAd(Context context) {
        if (mVunglePub != null) {
            // There is no playability check here; RewardAdvertManager calls this only after
            // isLoaded returned true. The global config carries the sound setting from the init
            // listener.
            mVunglePub.playAd(mPlacementId, mVunglePub.getGlobalAdConfig());
        } else {
            Log.d(TAG, "广告未准备好");
        }
    }

    @Override
    public void onResume() {
        mVunglePub.onResume();
    }

    @Override
    public void onPause() {
        mVunglePub.onPause();
    }

    @Override
    public void onDestroy() {
        mVunglePub.clearEventListeners();
    }

    @Override
    public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        Log.d(TAG, "onAdEnd");
        // wasSuccessfulView decides both the reward of DEFAULT_REWARD_AMOUNT and the closed flag.
        if (mRewardAdvertListener != null) {
            if (wasSuccessfulView) {
                mRewardAdvertListener.onAdvertReward(DEFAULT_REWARD_AMOUNT, mPlacementId, AdvertVendor.VENDOR_VUNGLE);
            }
            mRewardAdvertListener.onAdvertClosed(wasSuccessfulView);
        }
        // Loads the next ad whether or not the view counted as successful.
        requestAdvert();
    }

    @Override
    public void onAdStart(@NonNull String placementReferenceId) {
        Log.d(TAG, "onAdStart");
    }

    @Override
    public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
        Log.d(TAG, "onUnableToPlayAd, reason:" + reason);
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
        Log.d(TAG, "advert isAdAvailable:" + isAdAvailable);
    }

    private VungleInitListener mVungleInitListener = new VungleInitListener() {
        @Override
        public void onSuccess() {
            // Runs as an SDK callback after init, and by then init has already assigned mVunglePub
            // before calling init on the SDK.
            mVunglePub.getGlobalAdConfig().setSoundEnabled(true);
            Log.d(TAG, "advert sdk init success");
            requestAdvert();
        }

        @Override
        public void onFailure(Throwable throwable) {
            Log.d(TAG, "初始化失败，" + throwable.getMessage());
        }
    };
}
