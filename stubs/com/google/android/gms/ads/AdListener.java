// Plain stand-in for the Google Mobile Ads AdListener (com.google.android.gms.ads): no ad service here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
