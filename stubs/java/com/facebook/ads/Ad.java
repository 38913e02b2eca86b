package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (not the vendor's code): what the listener is
 * told about (the stand-in AdView or NativeAd).
 */
public interface Ad {
}
