/* Stand-in for the Google Mobile Ads SDK (not served here): the ad events a listener may hear. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
