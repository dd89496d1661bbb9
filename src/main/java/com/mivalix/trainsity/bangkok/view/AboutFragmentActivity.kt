/*
 * Shows the settings fragment under a toolbar with an up arrow, after applying the night mode
 * stored in preferences. onCreate reads the stored index, sets the default night mode, then
 * inflates the layout and adds the fragment; the up arrow and the back key both end in
 * onBackPressed, which returns to the parent activity.
 */
package com.mivalix.trainsity.bangkok.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import app.transit.SettingsFragment
import app.util.AppUtils
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.common.App

class AboutFragmentActivity : AppCompatActivity() {

    @SuppressWarnings("deprecation")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored index selects an entry of arrayThemes, whose text is parsed as the night mode
        // constant; index 0 is used when nothing is stored. This runs before super.onCreate so the
        // first inflation already uses that mode.
        val nightModeIdx = AppUtils.helper.getPreference(
            App.instance,
            "trainsityPrefs",
            "prefNightModeIdx",
            0
        ) as Int
        AppCompatDelegate.setDefaultNightMode(
            resources.getStringArray(R.array.arrayThemes)[nightModeIdx].toInt()
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_about_activity)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager restores the existing fragment, so replacing only on
        // a first start keeps that fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentFrame, SettingsFragment())
                .commit()
        }
    }

    companion object Launcher {
        /**
         * The new-task flag lets this intent be started from a context that is not an activity.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AboutFragmentActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // After finishing, this also navigates to the parent activity declared in the manifest. The
        // parent is single-top, so the one in the task is kept with its state, not created again.
        NavUtils.navigateUpFromSameTask(this)
    }
}
