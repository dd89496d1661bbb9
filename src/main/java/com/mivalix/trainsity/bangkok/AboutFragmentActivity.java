package com.mivalix.trainsity.bangkok;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * An activity hosting the {@link AboutFragment}.
 */
public class AboutFragmentActivity extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_fragment);


        // Only on a fresh start; after recreation the fragment manager restores the existing
        // AboutFragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new AboutFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the Up case reports the item as handled; every other item takes the
        // superclass result.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

}
