/*
 * Provides stateless helpers used across the app: dp-to-pixel conversion, typed reads and writes
 * of a named shared-preferences file, and color lookups for stations and lines. It also builds
 * intents that open a map or street view at given coordinates, and loads ads. Every member sits in
 * a companion object, so callers use them as AppUtils.dpToPx and the like without an instance. The
 * color functions take a Context because they resolve color resources. The preference functions
 * open the file by name on each call.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.mivalix.trainsity.bangkok.R
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.util.Locale

abstract class AppUtils {
    companion object helper {
        private val tag: String = AppUtils::class.java.simpleName

        /**
         * Converts using the display density and truncates toward zero; for example, 10dp at
         * density 2.625 is 26.25, returned as 26.
         */
        fun dpToPx(context: Context, dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * The runtime type of defValue chooses the getter and also serves as the fallback. Doubles
         * are read as floats and widened, matching putPreference, which stores them as floats, so
         * 0.1 comes back as about 0.10000000149. Any other type returns defValue without reading
         * the file.
         */
        fun getPreference(context: Context, preferenceFile: String, key: String, defValue: Any): Any {
            val prefs = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE)
            return when (defValue) {
                is Float -> prefs.getFloat(key, defValue)
                is Double -> prefs.getFloat(key, defValue.toFloat()).toDouble()
                is Int -> prefs.getInt(key, defValue)
                is String -> prefs.getString(key, defValue.toString())!!
                is Long -> prefs.getLong(key, defValue)
                else -> defValue
            }
        }

        /**
         * Tests the lowercased code against prefix patterns in order, and the first match wins.
         * Each pattern needs its letters followed directly by digits. So "pk3" skips the "^p\d+"
         * branch, because k is not a digit, and reaches the pink branch, while "P3" gives purple
         * and "E5" gives line_su. Named codes are compared ignoring case. Anything unmatched,
         * including an empty code, falls back to line_bl.
         */
        fun getStationColor(context: Context, code: String): Int {
            return when {
                // Silom line
                code.lowercase(Locale.US).contains(Regex("^s\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_si)
                // Silom line
                code.lowercase(Locale.US).contains(Regex("^w\\d+")) || code.equals("cen - silom", true) ->
                    ContextCompat.getColor(context, R.color.line_si)
                // Sukhumvit line
                code.lowercase(Locale.US).contains(Regex("^e\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_su)
                // Sukhumvit line
                code.lowercase(Locale.US).contains(Regex("^n\\d+")) || code.equals("cen - sukhumvit", true) ->
                    ContextCompat.getColor(context, R.color.line_su)
                // Purple Line
                code.lowercase(Locale.US).contains(Regex("^p\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_purple)
                // Gold Line
                code.lowercase(Locale.US).contains(Regex("^g\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_gold)
                // Pink Line
                code.lowercase(Locale.US).contains(Regex("^pk\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_pink)
                // Yellow Line
                code.lowercase(Locale.US).contains(Regex("^yl\\d+")) ->
                    ContextCompat.getColor(context, R.color.line_yellow)
                // This fixed set of named codes, compared ignoring case, takes the ARL color.
                code.equals("svb", true)
                        || code.equals("lkb", true)
                        || code.equals("btc", true)
                        || code.equals("hum", true)
                        || code.equals("ram - arl", true)
                        || code.equals("mas", true)
                        || code.equals("rpr", true)
                        || code.equals("pth", true) ->
                    ContextCompat.getColor(context, R.color.line_arl)
                else -> ContextCompat.getColor(context, R.color.line_bl)
            }
        }

        /**
         * Compares the code with each known line ignoring case. An empty code gives transparent,
         * "transfer" gives a fixed light gray, and any unknown code gets the transfer_line_color
         * resource rather than an error.
         */
        fun getLineColor(context: Context, lineCode: String): Int {
            return when {
                lineCode.isEmpty() -> {
                    return android.graphics.Color.TRANSPARENT
                }
                lineCode.equals("arl", true) -> ContextCompat.getColor(context, R.color.line_arl)
                lineCode.equals("bl", true) -> ContextCompat.getColor(context, R.color.line_bl)
                lineCode.equals("si", true) -> ContextCompat.getColor(context, R.color.line_si)
                lineCode.equals("su", true) -> ContextCompat.getColor(context, R.color.line_su)
                lineCode.equals("purple line", true) -> ContextCompat.getColor(context, R.color.line_purple)
                lineCode.equals("gl", true) -> ContextCompat.getColor(context, R.color.line_gold)
                lineCode.equals("pk", true) -> ContextCompat.getColor(context, R.color.line_pink)
                lineCode.equals("yl", true) -> ContextCompat.getColor(context, R.color.line_yellow)
                lineCode.equals("transfer", true) -> {
                    android.graphics.Color.LTGRAY
                }
                else -> ContextCompat.getColor(context, R.color.transfer_line_color)
            }
        }

        fun createMapIntent(label: String = "Label", latString: String = "0.0", lngString: String = "0.0"): Intent {
            // Builds a geo URI centered on the coordinates, with a q parameter of "lat,lng(label)"
            // that is URI-encoded so spaces and parentheses stay inside the query. Label "A B" at
            // 1,2 gives geo:1,2?q=1%2C2%28A%20B%29. The coordinates are inserted exactly as
            // passed.
            val gmmIntentUri = "geo:$latString,$lngString" +
                    "?q=${Uri.encode("$latString,$lngString($label)")}"
            return Intent(Intent.ACTION_VIEW, Uri.parse(gmmIntentUri))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun createStreetViewIntent(latString: String, lngString: String): Intent {
            // The camera and zoom parameters are fixed; only the location changes between calls.
            val streetViewUri: String = "google.streetview:" +
                    "cbll=$latString,$lngString" +
                    "&cbp=0,${0.0},0,${1.0},${0.0}" +
                    "&mz=16"
            return Intent(Intent.ACTION_VIEW, Uri.parse(streetViewUri))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun loadAd(context: Context, adView: AdView, personalized: Boolean) {
            // Test device ids come from a string array resource and are set globally before every
            // banner request.
            val testDevices = context.resources.getStringArray(R.array.test_devices).toList()
            val requestConfiguration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
            // When personalization is off, the AdMob adapter gets an "npa" extra of "1", the
            // standard flag asking for non-personalized ads.
            val adRequest: AdRequest = if (!personalized) {
                val extras = Bundle()
                extras.putString("npa", "1")
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                AdRequest.Builder()
                    .build()
            }
            adView.loadAd(adRequest)
        }

        fun loadInterstitialAd(interstitialAd: InterstitialAd) {
            // Unlike loadAd, this sets no test devices and adds no npa extra.
            interstitialAd.loadAd(AdRequest.Builder().build())
        }

        fun putPreference(context: Context, preferenceFile: String, key: String, value: Any) =
            context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).edit().also {
                when (value) {
                    is String -> it.putString(key, value)
                    is Double -> it.putFloat(key, value.toFloat())
                    is Int -> it.putInt(key, value)
                    is Long -> it.putLong(key, value)
                    else -> if (LogConfig.isLoggingEnabled()) Log.d(tag, "Not implemented")
                }
            }.apply()
    }
}
