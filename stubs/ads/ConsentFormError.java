/* Stand-in for the consent SDK (not served here): why a consent form could not be shown. */
package ads;

public final class ConsentFormError {
    public static final int ERROR_CODE_NOT_REQUIRED = 1;

    private final int errorCode;
    private final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
