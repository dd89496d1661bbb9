package ads

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

/** Shows the banner once an ad has loaded and hides it when none could be loaded. */
class BannerAdListener(private val activity: Activity, private val adView: AdView) : AdListener() {

    override fun onAdLoaded() {
        activity.runOnUiThread { adView.visibility = View.VISIBLE }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        activity.runOnUiThread { adView.visibility = View.GONE }
    }
}
