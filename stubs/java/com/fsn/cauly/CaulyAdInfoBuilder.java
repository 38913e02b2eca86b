package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's CaulyAdInfoBuilder (not the vendor's code). The stand-in serves
 * no ad, so the settings change nothing.
 */
public class CaulyAdInfoBuilder {
    public CaulyAdInfoBuilder(String szAppCode) {
    }

    public CaulyAdInfoBuilder bannerHeight(String szHeight) { return this; }

    public CaulyAdInfoBuilder effect(String szEffect) { return this; }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}
