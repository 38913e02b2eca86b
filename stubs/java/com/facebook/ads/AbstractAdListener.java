package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AbstractAdListener (not the vendor's code): told
 * what happens to an ad; the stand-ins only ever report an error.
 */
public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }
}
