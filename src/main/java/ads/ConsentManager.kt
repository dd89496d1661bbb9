package ads

import android.app.Activity
import android.content.Context
import android.util.Log
import app.util.LogConfig
import consent.ConsentForm
import consent.ConsentInformation
import java.util.Collections
import java.util.WeakHashMap

/**
 * Gathers ad consent through the consent SDK. Listeners hear when the consent form closes and ads
 * may be requested; they are held weakly, so a screen that is gone drops out.
 */
class ConsentManager private constructor(context: Context) {
    private val consentInformation = ConsentInformation.getInstance(context)
    private val listeners = Collections.newSetFromMap(WeakHashMap<Listener, Boolean>())

    interface Listener {
        fun onConsentUpdated(consentInformation: ConsentInformation)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /** Shows the consent form where consent is still required. */
    fun requestConsent(activity: Activity) {
        ConsentForm.loadAndShowIfRequired(activity) { error ->
            if (error != null && LogConfig.isLoggingEnabled()) {
                Log.d(TAG, "${error.errorCode}: ${error.message}")
            }
            if (canRequestAds()) {
                listeners.toList().forEach { it.onConsentUpdated(consentInformation) }
            }
        }
    }

    fun canRequestAds() = consentInformation.canRequestAds()

    fun isPrivacyOptionsRequired() = consentInformation.isPrivacyOptionsRequired

    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (ConsentFormError?) -> Unit) =
        ConsentForm.showPrivacyOptionsForm(activity) { onDismissed(it) }

    companion object {
        private val TAG = ConsentManager::class.java.simpleName
        private var instance: ConsentManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: ConsentManager(context.applicationContext).also { instance = it }
    }
}
