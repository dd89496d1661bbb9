/* Stand-in for the Google Mobile Ads SDK (not served here): the key of AdMob's request extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
