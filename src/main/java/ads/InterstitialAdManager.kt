package ads

import android.content.Context
import app.util.AppUtils
import com.google.android.gms.ads.InterstitialAd

/** Creates the interstitial ad of [adUnitId] and starts loading it. */
class InterstitialAdManager(context: Context, adUnitId: String) {
    private val interstitialAd = InterstitialAd(context)

    init {
        interstitialAd.setAdUnitId(adUnitId)
        AppUtils.loadInterstitialAd(interstitialAd)
    }
}
