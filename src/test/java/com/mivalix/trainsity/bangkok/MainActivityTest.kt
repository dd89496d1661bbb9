/*
 * Drives the main screen under Robolectric: the map pager and the drawer titles, and the page and
 * night mode restored from the shared preferences. It also covers the SVG that a drawer choice
 * loads, the interstitial countdown each page change makes, and the station menu that the map
 * page's JavaScript bridge opens. Most tests start the activity through the rule and idle the main
 * looper, so that posted work has run before anything is asserted.
 */
package com.mivalix.trainsity.bangkok

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.model.ItemCatalog
import app.transit.StationJsBridge
import app.transit.SvgMapFragment
import com.google.android.material.navigation.NavigationView
import com.mivalix.trainsity.bangkok.view.MainActivity
import com.mivalix.trainsity.bangkok.view.RouteActivity
import map.Station
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val activities = ActivityRule()


    private fun start(): MainActivity {
        val activity = activities.start(MainActivity::class.java).get()
        // Idling runs whatever the activity posted to the main thread while starting, so the pager
        // and its pages are ready to be read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    private fun MainActivity.drawerTitle(position: Int) =
        findViewById<NavigationView>(R.id.navView).menu.getItem(position).title.toString()

    private fun MainActivity.mapView(position: Int): WebView {
        val pager = findViewById<ViewPager>(R.id.contentFrame)
        // The pager's adapter returns the fragment for that position; its view must already exist,
        // or requireView throws.
        val page = pager.adapter!!.instantiateItem(pager, position) as SvgMapFragment
        return page.requireView().findViewById(R.id.svgmap_webView)
    }

    /**
     * These are the preferences file and keys under which the screen keeps the page, the night
     * mode index and the interstitial count.
     */
    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)

    @Test
    fun startShowsOneMapPagePerCatalogItemTitledLikeTheDrawer() {
        val activity = start()

        val pager = activity.findViewById<ViewPager>(R.id.contentFrame)
        // There is one pager page per catalog item, and the toolbar title must match the drawer
        // entry at the current page.
        assertEquals(ItemCatalog.ItemStore.items.size, pager.adapter!!.count)
        assertEquals(activity.drawerTitle(pager.currentItem), activity.title())
    }

    @Test
    fun startRestoresTheStoredPageAndNightMode() {
        // commit writes synchronously, so the stored values are already in place when the activity
        // reads them at start.
        prefs().edit().putInt("prefMapPosition", 1).putInt("prefNightModeIdx", 1)
            .putInt("keyInterstitialCount", 2).commit()

        val activity = start()

        assertEquals(1, activity.findViewById<ViewPager>(R.id.contentFrame).currentItem)
        assertEquals(activity.drawerTitle(1), activity.title())
        // The restored page counts down once from the stored count.
        assertEquals(1, prefs().getInt("keyInterstitialCount", -1))
        // Stored night mode index 1 is expected to select MODE_NIGHT_YES as the app-wide default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun drawerMapShowsItsPageWithItsSvgAndStoresThePosition() {
        val activity = start()
        val drawer = activity.findViewById<NavigationView>(R.id.navView)

        // The test calls the selection handler directly instead of opening the drawer; idling lets
        // the page change and the SVG load finish.
        activity.onNavigationItemSelected(drawer.menu.getItem(1))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, activity.findViewById<ViewPager>(R.id.contentFrame).currentItem)
        assertEquals(activity.drawerTitle(1), activity.title())
        assertEquals(1, prefs().getInt("prefMapPosition", -1))
        // The page's WebView must have been given the asset's raw SVG text as data, with the SVG
        // MIME type.
        val svg = activity.assets.open("mrt_arl.svg").bufferedReader().readText()
        val loaded = shadowOf(activity.mapView(1)).lastLoadDataWithBaseURL
        assertEquals(svg, loaded.data)
        assertEquals("image/svg+xml", loaded.mimeType)

        // A swipe back saves its page and counts down once, however many frames it scrolls.
        val count = prefs().getInt("keyInterstitialCount", -1)
        val pager = activity.findViewById<ViewPager>(R.id.contentFrame)
        // A positive fake drag moves the content right, toward the previous page; endFakeDrag lets
        // the pager settle on page 0.
        pager.beginFakeDrag()
        pager.fakeDragBy(100f)
        pager.fakeDragBy(100f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(0, prefs().getInt("prefMapPosition", -1))
        assertEquals(count - 1, prefs().getInt("keyInterstitialCount", -1))
    }

    @Test
    fun stationOnTheMapOffersMapsStreetViewAndDirections() {
        val activity = start()
        // The map page registers its bridge on the WebView under the name "Android", and the test
        // calls it as the page script would.
        val bridge = shadowOf(activity.mapView(0)).getJavascriptInterface("Android") as StationJsBridge

        // Dialog items 0 and 1 open these map and street view URIs; items 2 and 3 start the route
        // screen with the station under these extra keys.
        val expected = listOf(
            "geo:13.737,100.5603?q=13.737%2C100.5603(Asok)",
            "google.streetview:cbll=13.737,100.5603&cbp=0,0.0,0,1.0,0.0&mz=16",
            "routeFromStation", "routeToStation"
        )
        for ((choice, result) in expected.withIndex()) {
            // Page script calls the bridge on the WebView's own thread.
            Thread { bridge.onStationClick("E4") }.apply { start() }.join()
            // The bridge is called off the main thread, so the dialog appears only once the main
            // looper has run what was handed to it.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Selected Asok (E4)", shadowOf(dialog).title)
            shadowOf(dialog).clickOnItem(choice)
            val intent = shadowOf(activity).nextStartedActivity
            if (choice < 2) {
                assertEquals(result, intent.dataString)
            } else {
                assertEquals(RouteActivity::class.java.name, intent.component!!.className)
                assertEquals("E4", intent.getParcelableExtra<Station>(result)!!.code)
                // The route intent carries only the one tapped station, not both ends of a route.
                assertEquals(1, intent.extras!!.size())
            }
        }
    }

    @Test
    fun unknownStationCodeShowsNothing() {
        val activity = start()
        val bridge = shadowOf(activity.mapView(0)).getJavascriptInterface("Android") as StationJsBridge

        // The bridge is called straight on the test thread with a code that no station has;
        // neither a dialog nor a started activity may follow.
        bridge.onStationClick("XX9")

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }
}
