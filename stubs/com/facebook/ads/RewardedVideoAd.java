// Stand-in for Facebook Audience Network's RewardedVideoAd.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends PlacementAd<RewardedVideoAdListener> {

    /**
     * Ignores placementId, which Audience Network loads ads by.
     */
    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    @Override
    void play() {
        mListener.onRewardedVideoCompleted();
        mListener.onRewardedVideoClosed();
    }
}
