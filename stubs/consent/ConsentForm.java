/*
 * Stand-in for the consent SDK (not served here): its consent and privacy-options forms, each a
 * plain dialog that reports back when it closes.
 */
package consent;

import android.app.Activity;
import android.app.AlertDialog;

import ads.ConsentFormError;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentFormError error);
    }

    private ConsentForm() {
    }

    /** Shows the consent form while consent is required; otherwise reports back at once. */
    public static void loadAndShowIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        if (ConsentInformation.getInstance(activity).getConsentStatus() == ConsentInformation.REQUIRED) {
            show(activity, "Consent", listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** Shows the privacy-options form; without privacy options to show, reports an error. */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        if (ConsentInformation.getInstance(activity).isPrivacyOptionsRequired()) {
            show(activity, "Privacy options", listener);
        } else {
            listener.onConsentFormDismissed(new ConsentFormError(
                    ConsentFormError.ERROR_CODE_NOT_REQUIRED, "Privacy options are not required"));
        }
    }

    private static void show(Activity activity, String title, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
