package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's AdChoicesView (not the vendor's code): an empty
 * view, as the stand-in NativeAd has no ad.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean isExpandable) {
        super(context);
    }
}
