/*
 * Runs the main screen: a pager of map fragments, a drawer that switches maps or opens the about
 * screen, a button that opens the route screen, and ads that start only once consent allows. The
 * current map position and a countdown, interstitialCount, are kept in the trainsityPrefs
 * preferences; each page selection and each button tap lowers the countdown by one and stores it.
 * onCreate must apply night mode and the theme before super.onCreate, read the stored countdown
 * before restoring the page, and assign adView before ads are initialized, either right away or
 * from the consent callback.
 */
package com.mivalix.trainsity.bangkok.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import ads.BannerAdListener
import ads.ConsentManager
import ads.InterstitialAdManager
import app.transit.SvgMapFragment
import app.util.AppUtils
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.common.App
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import consent.ConsentInformation
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ConsentManager.Listener {

    private var pagerAdapter: MapPagerAdapter? = null
    private var viewPager: ViewPager? = null

    private var coordinatorLayout: CoordinatorLayout? = null
    private var adView: AdView? = null
    private var navigationView: NavigationView? = null
    private var interstitialAd: InterstitialAdManager? = null
    private val defaultInterstitialCount = 4
    /**
     * Starts at defaultInterstitialCount and is replaced in onCreate by the stored value; for
     * example a stored 4 becomes 3 after a page is selected and 2 after a button tap.
     */
    private var interstitialCount = defaultInterstitialCount
    /**
     * Lazy, so the manager is fetched only when onCreate first uses it.
     */
    private val consentManager by lazy { ConsentManager.getInstance(this) }

    private val mobileAdsInitialized = AtomicBoolean(false)

    private fun initializeAds() {
        // getAndSet returns the old value, so only the first call per activity instance gets past
        // this point; a later call from onConsentUpdated or onCreate returns here, and
        // MobileAds.initialize and the banner load run once.
        if (mobileAdsInitialized.getAndSet(true)) {
            return
        }

        MobileAds.initialize(this)

        loadBanner()
    }

    @SuppressWarnings("deprecation")
    override fun onCreate(savedInstanceState: Bundle?) {
        val nightModeIdx = AppUtils.helper.getPreference(
            App.instance,
            "trainsityPrefs",
            "prefNightModeIdx",
            0
        ) as Int
        AppCompatDelegate.setDefaultNightMode(
            resources.getStringArray(R.array.arrayThemes)[nightModeIdx].toInt()
        )
        // Set before super.onCreate so the window has no action bar of its own and the layout's
        // toolbar can take that role.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        coordinatorLayout = findViewById<View>(R.id.materialCoordinatorLayout) as CoordinatorLayout

        pagerAdapter = MapPagerAdapter(supportFragmentManager)

        viewPager = findViewById<View>(R.id.contentFrame) as ViewPager
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // This fires many times during a swipe, so only a selected page is persisted and counted.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) = selectMapPosition(position)

            override fun onPageScrollStateChanged(state: Int) {}
        })

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val drawer = findViewById<View>(R.id.drawerLayout) as DrawerLayout
        val toggle = object : ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ) {
            // Hides the banner as soon as the drawer moves in either direction; it comes back only
            // when the drawer has fully closed.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)

                adView?.setVisibility(View.GONE)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

                adView?.setVisibility(View.VISIBLE)
            }
        }
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView = findViewById<View>(R.id.navView) as NavigationView
        // Clearing the tint list shows the menu icons in their own colours.
        navigationView?.itemIconTintList = null
        navigationView?.setNavigationItemSelectedListener(this)

        // Defaults to the first map when no position is stored.
        val startPosition = AppUtils.helper.getPreference(
            this,
            "trainsityPrefs",
            "prefMapPosition",
            0
        ) as Int

        // Read before the pager restores the page, whose selection counts down from it. Defaults to
        // defaultInterstitialCount when nothing is stored.
        interstitialCount = AppUtils.helper.getPreference(
            applicationContext,
            "trainsityPrefs",
            "keyInterstitialCount",
            defaultInterstitialCount
        ) as Int

        viewPager?.setCurrentItem(startPosition)
        // The pager reports a selection only when the page changes, so the first page is selected
        // here.
        if (startPosition == 0) selectMapPosition(startPosition)
        pagerAdapter?.notifyDataSetChanged()

        val fab = findViewById<View>(R.id.fab) as FloatingActionButton
        // The tap counts toward the countdown and is stored before the route screen opens with
        // both extra arguments null.
        fab.setOnClickListener {
            interstitialCount -= 1

            AppUtils.helper.putPreference(
                applicationContext,
                "trainsityPrefs",
                "keyInterstitialCount",
                interstitialCount
            )

            launchIntent(RouteActivity.createIntent(this, null, null))
        }

        adView = findViewById<View>(R.id.adView) as AdView
        adView?.setAdListener(BannerAdListener(this, adView!!))

        interstitialAd = InterstitialAdManager(
            applicationContext, resources.getString(
                R.string.admob_unit_interstitial_id
            )
        )

        consentManager.requestConsent(this)
        consentManager.addListener(this)

        // Covers consent that is already usable when onCreate runs; if the listener also fires,
        // initializeAds returns early.
        if (consentManager.canRequestAds()) {
            initializeAds()
        }
    }

    /**
     * Needs adView to be assigned first; initializeAds calls this with personalized left at true.
     */
    private fun loadBanner(personalized: Boolean = true) {
        AppUtils.helper.loadAd(this, adView!!, personalized)
    }

    @SuppressWarnings("deprecation")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // A menu item's order doubles as its pager position: orders below 100 pick a map page, and
        // other items are matched by id. Choosing the map already shown changes no page, so no
        // selection is reported and the countdown stays the same.
        val itemPosition = item.order

        if (itemPosition < 100) {
            viewPager!!.currentItem = itemPosition
            pagerAdapter!!.notifyDataSetChanged()

        } else if (id == R.id.nav_about) {
            launchIntent(AboutFragmentActivity.Launcher.createIntent(this))
        }

        val drawer = findViewById<View>(R.id.drawerLayout) as DrawerLayout
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onConsentUpdated(consentInformation: ConsentInformation) {
        initializeAds()
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the manager, so getItem runs only for a
     * position that has no fragment yet; the page count comes from SvgMapFragment.itemCount.
     */
    inner class MapPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return SvgMapFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return SvgMapFragment.itemCount
        }
    }

    private fun selectMapPosition(position: Int) {
        AppUtils.helper.putPreference(
            this, "trainsityPrefs",
            "prefMapPosition", position
        )
        // The drawer menu's item at the same index gives the title, so the first menu items must
        // follow pager order; for example page 2 takes its title from menu item 2, and a position
        // past the menu's size throws.
        val drawerItem = navigationView!!.menu.getItem(position)
        val title = drawerItem.title.toString()
        supportActionBar?.title = title

        interstitialCount -= 1

        AppUtils.helper.putPreference(
            applicationContext,
            "trainsityPrefs",
            "keyInterstitialCount",
            interstitialCount
        )
    }

    private fun launchIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * The banner is paused and resumed with the activity and destroyed with it.
     */
    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    companion object Companion {
        private val TAG = MainActivity::class.java.simpleName
    }
}
