package com.mivalix.trainsity.bangkok;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.BannerAdListener;
import ads.ConsentManager;
import app.transit.SvgMapFragment;
import app.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivalix.trainsity.bangkok.view.AboutFragmentActivity;
import com.mivalix.trainsity.bangkok.view.RouteActivity;

/**
 * An activity representing a list of Maps. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link MapDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p/>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link MapListFragment} and the item details
 * (if present) is a {@link SvgMapFragment}.
 * <p/>
 * This activity also implements the required
 * {@link MapListFragment.MapSelectionListener} interface
 * to listen for item selections.
 */
public class MapListActivity extends AppCompatActivity
        implements MapListFragment.MapSelectionListener {

    private static final String TAG = MapListActivity.class.getSimpleName();
    /**
     * Whether this activity is operating in two pane mode
     */
    private boolean twoPane;

    private AdView adView = null;
    private InterstitialAd interstitialAd;
    /**
     * A countdown to the next interstitial. It starts at the maximum so the first directions click
     * may show one, and onCreate replaces it with the saved value.
     */
    private int interstitialCount = 4;
    final private int maxInterstitialCount = 4;
    private View coordinatorLayout;

    private void openRouteScreen() {
        Intent routeIntent = new Intent(this, RouteActivity.class);
        startActivity(routeIntent);
    }

    private void setupAds() {
        AdView mainAdView = (AdView) findViewById(R.id.mainAdView);
        // Kept in a field so onPause, onResume and onDestroy can reach it. For this reason
        // setupAds must run in onCreate.
        adView = mainAdView;
        mainAdView.setAdListener(new BannerAdListener(this, mainAdView));
        AppUtils.helper.loadAd(this, mainAdView, true);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_unit_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                AppUtils.helper.loadInterstitialAd(interstitialAd);
                // When an interstitial is shown, the route screen opens only once it is closed.
                // Each directions click therefore opens the route screen exactly once, either here
                // or directly.
                openRouteScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Requests a new ad after a failure. Until one loads, isLoaded() is false and
                // clicks go straight to the route screen.
                AppUtils.helper.loadInterstitialAd(interstitialAd);
            }
        });
        // Only the first load happens here. Later loads come from onAdClosed and onAdFailedToLoad.
        AppUtils.helper.loadInterstitialAd(interstitialAd);
    }

    /**
     * Callback method from {@link MapListFragment.MapSelectionListener} indicating
     * that the item with the given ID was selected.
     */
    @Override
    public void onMapSelected(String id) {
        if (twoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            SvgMapFragment fragment = SvgMapFragment.newInstance(Integer.parseInt(id));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map_detail_container, fragment)
                    .commit();
            // Remembers the last map shown in two-pane mode. onCreate reads it back, with "1" as
            // the default.
            AppUtils.helper.putPreference(this, "trainsityPrefs", "prefMapId", id);
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, MapDetailActivity.class);
            detailIntent.putExtra("item_id", id);
            startActivity(detailIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_list);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (findViewById(R.id.map_detail_container) != null) {
            // The detail container view is only present in the
            // large-screen layouts. If this view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((MapListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_list))
                    .setActivateOnItemClick(true);
            // Fills the detail pane at start with the last selected map, or id "1" on first run.
            // This also writes the same id back to the preferences.
            onMapSelected((String) AppUtils.helper.getPreference(this, "trainsityPrefs", "prefMapId", "1"));
        } else {
            ((MapListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_list))
                    .getView().setBackgroundColor(Color.WHITE);
        }
        // Runs before the saved countdown is read. It must run in onCreate so that adView is set
        // before pause or destroy.
        setupAds();
        // Get the route interstitial count
        interstitialCount = (Integer) AppUtils.helper.getPreference(getApplicationContext(),
                "trainsityPrefs", "keyInterstitialCount",
                maxInterstitialCount);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        switch (item.getItemId()) {
            case R.id.menuAbout:
                Intent i = new Intent(this, AboutFragmentActivity.class);
                startActivity(i);
                break;
            case R.id.directionsMenu:
                // Show the interstitial once every four clicks
                if (interstitialCount == maxInterstitialCount && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openRouteScreen();
                }
                // Counts down whether or not the ad was shown. If the ad was not loaded when the
                // count was 4, that turn passes with no ad.
                interstitialCount--;
                // Wraps the count back to 4. With 4 → 3 → 2 → 1 → 0 → 4, an ad is tried on clicks
                // 1, 5, 9 and so on. Using <= also resets a stored value at or below zero.
                if (interstitialCount <= 0) {
                    interstitialCount = maxInterstitialCount;
                }
                // Saved so the four-click cycle carries on across restarts. The file and key must
                // match the ones read in onCreate.
                AppUtils.helper.putPreference(getApplicationContext(),
                        "trainsityPrefs", "keyInterstitialCount", interstitialCount);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // This only turns the banner on. It is never hidden here when canRequestAds returns false.
        if (ConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            adView.setVisibility(View.VISIBLE);
        }
        adView.resume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
