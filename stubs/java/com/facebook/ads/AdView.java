package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's banner AdView (not the vendor's code): an empty
 * view that serves no ad. A load reports "no fill" through onError on the main looper.
 */
public class AdView extends FrameLayout implements Ad {
    private AbstractAdListener m_listener;

    public AdView(Context context, String szPlacementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void destroy() {
        m_listener = null;
    }
}
