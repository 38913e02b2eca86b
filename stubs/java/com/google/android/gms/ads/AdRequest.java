package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (not the vendor's code): a plain request with no options.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
