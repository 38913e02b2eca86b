package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's AdView (not the vendor's code): an empty view that serves no ad. A load
 * reports "no fill" to the listener on the main looper, so the app's fallback runs.
 */
public class AdView extends FrameLayout {
    /** The error code passed for "no fill". */
    private static final int ERROR_NO_FILL = 3;

    private AdListener m_listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String szAdUnitId) { /* no ad is requested */ }

    public void setAdSize(AdSize adSize) { /* no ad is drawn */ }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public void destroy() {
        m_listener = null;
    }
}
