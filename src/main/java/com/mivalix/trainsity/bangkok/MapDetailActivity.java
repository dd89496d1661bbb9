package com.mivalix.trainsity.bangkok;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import ads.BannerAdListener;
import app.transit.SvgMapFragment;
import app.util.AppUtils;

/**
 * An activity representing a single Map detail screen. This
 * activity is only used narrow width devices. On tablet-size devices,
 * item details are presented side-by-side with a list of items
 * in a {@link MapListActivity}.
 * <p/>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link SvgMapFragment}.
 */
public class MapDetailActivity extends AppCompatActivity {

    private AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        // Show the Up button in the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            // Shows the map whose id this activity was started with, under the same "item_id" key
            // that MapListActivity puts in the intent.
            SvgMapFragment fragment = SvgMapFragment.newInstance(
                    Integer.parseInt(getIntent().getStringExtra("item_id")));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_detail_container, fragment)
                    .commit();
        }

        // Must be assigned here because onPause and onResume call adView without a null check.
        adView = (AdView) findViewById(R.id.mapDetailAdView);
        adView.setAdListener(new BannerAdListener(this, adView));
        AppUtils.helper.loadAd(this, adView, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Consumed without further action.
        } else if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            onBackPressed();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the screen is in the background. onResume resumes it.
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
