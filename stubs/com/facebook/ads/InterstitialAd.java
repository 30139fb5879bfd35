// Stand-in for Facebook Audience Network's InterstitialAd.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlacementAd<InterstitialAdListener> {

    /**
     * Ignores placementId, which Audience Network loads ads by.
     */
    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    @Override
    void play() {
        mListener.onInterstitialDisplayed(this);
        mListener.onInterstitialDismissed(this);
    }
}
