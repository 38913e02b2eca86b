package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's CaulyAdViewListener (not the vendor's code): told what happens
 * to the banner; the stand-in CaulyAdView only ever reports a failure.
 */
public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

    void onFailedToReceiveAd(CaulyAdView adView, int nErrorCode, String szErrorMsg);

    void onShowLandingScreen(CaulyAdView adView);

    void onCloseLandingScreen(CaulyAdView adView);
}
