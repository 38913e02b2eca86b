package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cauly SDK's CaulyAdView (not the vendor's code): an empty view that serves
 * no ad. Setting the listener starts a load, which reports "no fill" on the main looper.
 */
public class CaulyAdView extends FrameLayout {
    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) { /* no ad is requested */ }

    public void setAdViewListener(final CaulyAdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(CaulyAdView.this, 1, "No fill");
            }
        });
    }
}
