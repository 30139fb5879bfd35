// The shared part of the stand-ins for Facebook Audience Network's InterstitialAd and
// RewardedVideoAd: loads (a load fails while the device is offline), tells the listener, is used
// up by a show.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

abstract class PlacementAd<L extends AdListener> implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    L mListener;
    private boolean mLoaded;
    private final ConnectivityManager mConnectivity;

    PlacementAd(Context context) {
        mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setAdListener(L listener) {
        mListener = listener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void loadAd() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            NetworkInfo network = mConnectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                mListener.onError(this, new AdError("Network Error"));
            } else {
                mLoaded = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    public void show() {
        mLoaded = false;
        mHandler.post(() -> {
            if (mListener != null) {
                play();
            }
        });
    }

    abstract void play();

    public void destroy() {
        mLoaded = false;
        mListener = null;
    }
}
