package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSize (not the vendor's code): the banner size
 * asked for.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
