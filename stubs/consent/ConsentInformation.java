/*
 * Stand-in for the consent SDK (not served here): the consent state of this process. There is no
 * consent server: consent is not required, and privacy options are not, until a caller sets so.
 */
package consent;

import android.content.Context;

public final class ConsentInformation {
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private static ConsentInformation instance;

    private int consentStatus = NOT_REQUIRED;
    private boolean privacyOptionsRequired;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == NOT_REQUIRED || consentStatus == OBTAINED;
    }

    public boolean isPrivacyOptionsRequired() {
        return privacyOptionsRequired;
    }

    public void setPrivacyOptionsRequired(boolean privacyOptionsRequired) {
        this.privacyOptionsRequired = privacyOptionsRequired;
    }
}
