/*
 * Robolectric tests that drive the main, route and about screens to check the settings screen, the
 * consent flow and banner and interstitial ad handling. Each test starts its activities through
 * the ActivityRule, which destroys them afterwards. Results are read from the shared preferences
 * file, the latest alert dialog or view visibility. ConsentInformation is one shared object for
 * the whole process, so any test that changes its status or privacy flag relies on resetConsent to
 * restore the defaults. Ad requests only finish once the main looper is advanced, which
 * idleOverAdRequests does.
 */
package com.mivalix.trainsity.bangkok

import ads.ConsentManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NavUtils
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.transit.SettingsFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.mivalix.trainsity.bangkok.view.AboutFragmentActivity
import com.mivalix.trainsity.bangkok.view.MainActivity
import com.mivalix.trainsity.bangkok.view.RouteActivity
import consent.ConsentInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import topics.TopicsProvider
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsAndAdsTest {
    @get:Rule
    val activities = ActivityRule()

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * getInstance ignores the context and always returns the same object, so this is the consent
     * state the app's own code reads and writes.
     */
    private val consent = ConsentInformation.getInstance(context)

    @After
    fun resetConsent() {
        // Restoring both values stops a REQUIRED status or a visible privacy entry from leaking
        // into the next test.
        consent.consentStatus = ConsentInformation.NOT_REQUIRED
        consent.isPrivacyOptionsRequired = false
    }

    private fun prefs() = context.getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)

    /**
     * loadAd posts the failure callback one second ahead on the main looper, so idling two seconds
     * runs every request made before the call.
     */
    private fun idleOverAdRequests() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun startMain() = activities.start(MainActivity::class.java).get()

    private fun settingsOf(activity: AboutFragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as SettingsFragment

    @Test
    fun aboutFromTheDrawerSetsNightModeShowsNoticesAndGoesBackToTheMap() {
        val main = startMain()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_about))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutFragmentActivity::class.java.name, intent.component!!.className)
        val controller = activities.start(AboutFragmentActivity::class.java, intent)
        val settings = settingsOf(controller.get())
        assertFalse(settings.findPreference<Preference>("prefVersion")!!.isVisible)

        settings.onPreferenceTreeClick(settings.findPreference("prefLegalNotices")!!)
        assertEquals("Legal notices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // The recreation that the choice asks for stays queued: Robolectric cannot run it twice over.
        settings.findPreference<ListPreference>("prefNightMode")!!.value = "2"
        assertEquals("2", prefs().getString("prefNightMode", null))
        assertEquals(1, prefs().getInt("prefNightModeIdx", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Back finishes the screen and goes up to its parent, the main screen.
        val about = controller.get()
        about.onBackPressed()
        assertTrue(about.isFinishing)
        assertEquals(MainActivity::class.java.name, NavUtils.getParentActivityName(about))
    }

    @Test
    fun adPrivacyEntryShowsOnlyWhenRequiredAndOpensThePrivacyForm() {
        val plain = activities.start(AboutFragmentActivity::class.java).get()
        // The privacy flag is false by default and after each reset, so the entry starts hidden.
        assertFalse(settingsOf(plain).findPreference<Preference>("prefAdvertisement")!!.isVisible)

        consent.isPrivacyOptionsRequired = true
        // A new screen is started after the flag is set, so the entry's visibility is judged with
        // the flag already true.
        val settings = settingsOf(activities.start(AboutFragmentActivity::class.java).get())
        val entry = settings.findPreference<Preference>("prefAdvertisement")!!
        assertTrue(entry.isVisible)
        entry.performClick()
        // With the flag set, showPrivacyOptionsForm shows a dialog with this title. Without the
        // flag it reports an error instead.
        assertEquals("Privacy options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun bannerLoadsWhenConsentAllowsAndTheFabCountsDownToAnInterstitial() {
        val main = startMain()
        val route = activities.start(RouteActivity::class.java).get()
        idleOverAdRequests()
        // With no ad network here the request fails, and the banner listener hides the banner.
        assertEquals(View.GONE, main.findViewById<AdView>(R.id.adView).visibility)
        assertEquals(View.GONE, route.findViewById<AdView>(R.id.adView).visibility)

        // 4 is only the fallback when the key is absent. The check needs the click to lower
        // whatever count is stored by one, for example 4 to 3.
        val count = prefs().getInt("keyInterstitialCount", 4)
        main.findViewById<View>(R.id.fab).performClick()
        assertEquals(count - 1, prefs().getInt("keyInterstitialCount", -1))
    }

    @Test
    fun consentThatArrivesAfterStartLoadsTheBannerOnce() {
        // REQUIRED makes canRequestAds false and makes loadAndShowIfRequired show the "Consent"
        // dialog during start.
        consent.consentStatus = ConsentInformation.REQUIRED
        val main = startMain()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Consent", shadowOf(form).title)
        var requests = 0
        // Each loadAd ends in exactly one onAdFailedToLoad call, so this counter equals the number
        // of banner requests from here on.
        main.findViewById<AdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                requests++
            }
        }
        idleOverAdRequests()
        // No request is made while the status is REQUIRED.
        assertEquals(0, requests)

        consent.consentStatus = ConsentInformation.OBTAINED
        // The status must change before the dismiss, because the dismiss listener reports back at
        // once and canRequestAds must already be true then.
        form.dismiss()
        idleOverAdRequests()
        assertEquals(1, requests)

        // With consent OBTAINED, loadAndShowIfRequired reports back at once with no dialog. The
        // count staying at 1 shows the banner is not requested a second time.
        ConsentManager.getInstance(main).requestConsent(main)
        idleOverAdRequests()
        assertEquals(1, requests)
    }

    @Test
    fun topicsProviderIsMissingWhereTheTopicsApiIs() {
        assertNull(TopicsProvider.create(context))
    }
}
