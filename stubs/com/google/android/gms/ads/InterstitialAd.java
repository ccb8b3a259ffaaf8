// Plain stand-in for the Google Mobile Ads InterstitialAd (com.google.android.gms.ads): no ad
// service here, so every load ends in onAdFailedToLoad and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
