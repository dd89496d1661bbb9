/*
 * Stand-in for the Google Mobile Ads SDK (not served here): the banner view. There is no ad
 * network, so every request fails and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.fail(adListener);
    }

    /* With no ad shown there is no refresh to pause or resume and nothing to release. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
