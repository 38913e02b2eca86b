package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (not the vendor's code): the banner size asked for.
 */
public enum AdSize {
    BANNER
}
