/*
 * Drives the older screens: the map list and its detail screen, the large-screen layout with the
 * list beside a map, the old route screen with its swap, collapse, share and station menu, and the
 * about screen's settings. A shown map is checked by comparing the data its WebView last received
 * with the asset's text. Navigation is checked through the intents the activity started, and only
 * the detail intent is actually launched.
 */
package com.mivalix.trainsity.bangkok

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import app.transit.SettingsFragment
import app.transit.SvgMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    @get:Rule
    val activities = ActivityRule()


    private fun FragmentActivity.shownMap(): String {
        val map = supportFragmentManager.findFragmentById(R.id.map_detail_container) as SvgMapFragment
        // The map fragment sits in the detail container; what it shows is the data of its
        // WebView's last loadDataWithBaseURL call.
        return shadowOf(map.requireView().findViewById<WebView>(R.id.svgmap_webView)).lastLoadDataWithBaseURL.data
    }

    /**
     * Reads a whole asset of the application as text, to compare it with the map a screen loaded.
     */
    private fun asset(name: String) =
        RuntimeEnvironment.getApplication().assets.open(name).bufferedReader().readText()

    @Test
    fun mapListOpensTheChosenMapAndItsMenuLeadsToAboutAndDirections() {
        val activity = activities.start(MapListActivity::class.java).get()
        val list = (activity.supportFragmentManager.findFragmentById(R.id.map_list) as MapListFragment).listView
        // getView is called with no view to recycle, so each row is built fresh from the catalog
        // and its title text can be read.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) as TextView }
        assertEquals(listOf("BTS Skytrain", "MRT and Airport Rail Link"), rows.map { it.text.toString() })

        // Clicking row 1 starts MapDetailActivity; that same intent then starts the detail screen,
        // which must show the second map's SVG.
        list.performItemClick(rows[1], 1, 1)
        val detailIntent = shadowOf(activity).nextStartedActivity
        assertEquals(MapDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = activities.start(MapDetailActivity::class.java, detailIntent).get()
        assertEquals(asset("mrt_arl.svg"), detail.shownMap())

        // Each menu choice is checked only by the class name of the activity it started.
        shadowOf(activity).clickMenuItem(R.id.menuAbout)
        assertEquals(
            com.mivalix.trainsity.bangkok.view.AboutFragmentActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
        shadowOf(activity).clickMenuItem(R.id.directionsMenu)
        assertEquals(
            com.mivalix.trainsity.bangkok.view.RouteActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
        val prefs = activity.getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)
        // Once these steps are done, the interstitial count stored in the shared preferences is
        // expected to read 3.
        assertEquals(3, prefs.getInt("keyInterstitialCount", -1))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun largeScreenShowsTheListBesideTheLastMap() {
        // The sw600dp qualifier selects the large-screen resources. Stored map id "0" is the first
        // catalog item's page index, so bts.svg must appear beside the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)
            .edit().putString("prefMapId", "0").commit()

        val activity = activities.start(MapListActivity::class.java).get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(asset("bts.svg"), activity.shownMap())
    }

    @Test
    fun oldRouteScreenPlansSwapsExpandsSharesAndOpensAStationMenu() {
        val activity = activities.start(RouteActivity::class.java).get()
        pickStation(activity.findViewById(R.id.fromStationButton), "Phrom", "Phrom Phong (E5)")
        pickStation(activity.findViewById(R.id.toStationButton), "Lumphini", "Lumphini (BL25)")
        // Each summary names the station where the trip leaves its first line: Asok (E4) one way,
        // and Sukhumvit (BL22) after the swap.
        assertEquals("14 minutes from Phrom Phong to Lumphini via Asok", activity.text(R.id.routeTextView))

        activity.findViewById<View>(R.id.directionImageButton).performClick()
        assertEquals("Lumphini (BL25)", activity.text(R.id.fromStationButton))
        assertEquals("14 minutes from Lumphini to Phrom Phong via Sukhumvit", activity.text(R.id.routeTextView))
        val list = activity.findViewById<ListView>(R.id.routeListView)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // After the swap the rows run from Lumphini back to Phrom Phong, so row 3 is Sukhumvit and
        // row 4 is Asok.
        assertEquals("Sukhumvit (BL22)", rows[3].findViewById<TextView>(R.id.routeItemTitleTextView).text.toString())
        // The strips hold ColorDrawable backgrounds, because RouteListAdapter colours them with
        // setBackgroundColor.
        fun View.colour(id: Int) = (findViewById<View>(id).background as ColorDrawable).color
        val su = ContextCompat.getColor(activity, R.color.line_su)
        // Asok is reached over the transfer link, shown in light grey, and is left on the su line,
        // which also colours its station strip.
        assertEquals(
            listOf(Color.LTGRAY, su, su),
            listOf(R.id.routeItemFromLineView, R.id.routeItemToLineView, R.id.routeItemStationView).map { rows[4].colour(it) }
        )
        // The first station has no incoming line and the last has no outgoing one, so those strips
        // stay transparent.
        assertEquals(Color.TRANSPARENT, rows.first().colour(R.id.routeItemFromLineView))
        assertEquals(Color.TRANSPARENT, rows.last().colour(R.id.routeItemToLineView))

        val controls = activity.findViewById<View>(R.id.directionsControlLayout)
        // The expand button toggles the controls: the first tap hides them and the second shows
        // them again.
        activity.findViewById<View>(R.id.expandImageButton).performClick()
        assertEquals(View.GONE, controls.visibility)
        activity.findViewById<View>(R.id.expandImageButton).performClick()
        assertEquals(View.VISIBLE, controls.visibility)

        shadowOf(activity).clickMenuItem(R.id.menu_share_directions)
        val shared = shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
        // The shared text is the summary, then a blank line, then one "label, N mins" line per
        // station, starting at 0 minutes.
        assertEquals(listOf("14 minutes from Lumphini to Phrom Phong via Sukhumvit", "", "Lumphini (BL25), 0 mins"), shared.take(3))

        // Tapping a row opens a menu titled with that station's name; its item 0 opens the geo URI
        // at the station's coordinates.
        list.performItemClick(rows[3], 3, 3)
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Station Sukhumvit", shadowOf(menu).title)
        shadowOf(menu).clickOnItem(0)
        assertEquals("geo:13.738,100.5612?q=13.738%2C100.5612(Sukhumvit)", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun oldAboutScreenShowsTheSettings() {
        val activity = activities.start(AboutFragmentActivity::class.java).get()

        // The about screen hosts the settings fragment in its container, and the night mode list
        // must be visible there.
        val settings = activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
        assertTrue(settings.findPreference<ListPreference>("prefNightMode")!!.isVisible)
    }
}
