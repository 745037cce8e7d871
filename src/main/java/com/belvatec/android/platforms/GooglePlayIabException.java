/*
 * Checked exception carrying a GooglePlayIabResult. Every constructor chains to the (result,
 * cause) one, which takes the exception message from the result; code and message pairs are first
 * wrapped in a new result.
 */
package com.belvatec.android.platforms;

public class GooglePlayIabException extends Exception {
    GooglePlayIabResult mResult;

    public GooglePlayIabException(GooglePlayIabResult r) {
        this(r, null);
    }
    public GooglePlayIabException(int response, String message) {
        this(new GooglePlayIabResult(response, message));
    }
    public GooglePlayIabException(GooglePlayIabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public GooglePlayIabException(int response, String message, Exception cause) {
        this(new GooglePlayIabResult(response, message), cause);
    }

    /** Returns the GooglePlayIabResult (error) object associated with this exception. */
    public GooglePlayIabResult getResult() { return mResult; }
}
