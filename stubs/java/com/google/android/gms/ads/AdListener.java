package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (not the vendor's code): told what happens to the banner;
 * the stand-in AdView only ever reports a failed load.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int nErrorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
