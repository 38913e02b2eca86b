package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd (not the vendor's code). It serves no ad:
 * a load reports "no fill" through onError on the main looper, so it never has content.
 */
public class NativeAd implements Ad {
    private AbstractAdListener m_listener;

    /** An ad image; no ad is loaded, so there is none. */
    public static class Image {
    }

    public NativeAd(Context context, String szPlacementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    // Content of a loaded ad: no ad ever loads, so there is none.
    public String getAdTitle() { return null; }

    public String getAdSocialContext() { return null; }

    public String getAdBody() { return null; }

    public String getAdCallToAction() { return null; }

    public Image getAdIcon() { return null; }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) { /* no image */ }

    public void registerViewForInteraction(View view, List<View> clickableViews) { /* no ad to click */ }

    public void unregisterView() { /* nothing registered */ }
}
