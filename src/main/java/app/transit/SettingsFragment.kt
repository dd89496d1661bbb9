/*
 * Builds the settings screen from an XML preference resource bound to the "trainsityPrefs" file,
 * and fills in summaries and visibility for the version, advertisement and night-mode entries.
 * Consent is requested when the preferences are created. Tapping the advertisement entry later
 * opens the consent manager's privacy options form. A shared-preference listener is registered
 * only while the fragment is resumed. When the night-mode value changes, the listener updates the
 * summary, saves the chosen index, applies the mode and recreates the activity.
 */
package app.transit

import ads.ConsentFormError
import ads.ConsentManager
import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.util.AppUtils
import app.util.LogConfig
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.common.App

class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
    OnSharedPreferenceChangeListener {
    /**
     * Lazy because requireActivity only works once the fragment is attached; its first use is in
     * onCreatePreferences.
     */
    private val consentManager by lazy { ConsentManager.getInstance(requireActivity()) }

    private fun setupAdPreference(prefKey: String) {
        val adPreference = findPreference<Preference>(prefKey)!!
        // Only the advertisement entry gets a summary, and it is shown only when the consent
        // manager reports that privacy options are required. Whatever the key, the entry gets this
        // fragment as its click listener.
        if (prefKey == "prefAdvertisement") {
            val isAdVisible = consentManager.isPrivacyOptionsRequired()
            adPreference.summary = getString(R.string.ad_consent_summary)
            adPreference.isVisible = isAdVisible
        }
        adPreference.onPreferenceClickListener = this
    }

    private fun setupListPreference(prefKey: String) {
        val listPreference = findPreference<Preference>(prefKey)!!
        val listPref = listPreference as ListPreference
        // With no stored value the first entry is selected, so the lookups below have something to
        // read.
        if (listPref.value == null) {
            listPref.setValueIndex(0)
        }
        val summary = if (prefKey == "prefNightMode") {
            val index = listPref.findIndexOfValue(listPref.value)
            // A stored value that matches no entry leaves both the summary and the night mode
            // unchanged.
            if (index == -1) {
                return
            }

            val mode = listPref.value
            // The stored value string is parsed as an AppCompat night-mode constant, so toInt only
            // succeeds if the entry values are numeric.
            AppCompatDelegate.setDefaultNightMode(mode.toInt())

            listPref.entries[index]
        } else {
            // Any other list key shows its raw value as the summary.
            listPref.value.toString()
        }

        listPreference.summary = summary
    }

    private fun setupVersionPreference(prefKey: String, version: String) =
        findPreference<Preference>(prefKey)!!.also {
            // Hidden from the screen, though its summary is still set.
            it.isVisible = false
            it.summary = version
        }

    private fun logAdResult(adResult: ConsentFormError?) {
        // A null result means no error, so nothing is logged.
        adResult?.apply {
            if (LogConfig.isLoggingEnabled()) Log.d(TAG, "$errorCode: $message")
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so value changes are handled only while the screen is active.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        consentManager.requestConsent(requireActivity())

        // Has to be set before addPreferencesFromResource so the inflated preferences read and
        // write this file. It is the same file that putPreference targets below.
        preferenceManager.sharedPreferencesName = "trainsityPrefs"
        addPreferencesFromResource(R.xml.settings)

        try {
            setupVersionPreference("prefVersion", "3.10.313")
            setupAdPreference("prefAdvertisement")
            setupListPreference("prefNightMode")
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key.equals("prefAdvertisement", true)) {
            // The form's outcome only reaches the logging callback.
            consentManager.showPrivacyOptionsForm(requireActivity()) { logAdResult(it) }
        }

        // Returning true marks the click as handled for every preference routed here.
        return true
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Shows a message dialog with no buttons, then still lets the default tree-click handling
        // run.
        if (preference.key.equals("prefLegalNotices", true)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(resources.getString(R.string.title_preference_legal_notices))
            builder.setMessage("The Software is provided \"as is\" without warranty of any kind, " +
                    "either express or implied, including without limitation any implied warranties " +
                    "of condition, uninterrupted use, merchantability, fitness for a particular " +
                    "purpose, or non-infringement")
            builder.show()
        }

        return super.onPreferenceTreeClick(preference)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // A null key never equals "prefNightMode", so such a change is ignored.
        val pref = findPreference<Preference>(key.toString())
        if (key == "prefNightMode") {
            val listPref = pref as ListPreference
            val index = listPref.findIndexOfValue(listPref.value)
            pref.summary = listPref.entries[index]
            // Index 1 selects night mode; index 0 and any other index select day mode.
            val mode = when (index) {
                1 -> AppCompatDelegate.MODE_NIGHT_YES
                0 -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_NO
            }

            // The index is saved under its own key in the same file as the list value.
            AppUtils.putPreference(App.getAppContext(), "trainsityPrefs", "prefNightModeIdx", index)
            AppCompatDelegate.setDefaultNightMode(mode)
            // Recreating the activity redraws it with the newly applied mode.
            activity?.recreate()
        }
    }

    companion object {
        private val TAG: String = SettingsFragment::class.java.simpleName
    }
}
