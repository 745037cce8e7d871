/*
 * Carries the outcome of one billing step as a response code and a log message; success means the
 * code equals GooglePlayIabHelper.BILLING_RESPONSE_RESULT_OK, and every other code, including the
 * helper's own negative ones, counts as failure.
 */
package com.belvatec.android.platforms;

/**
 * Outcome of a billing operation: the billing service's response code (0 is success) or one of
 * GooglePlayIabHelper's own negative codes, with a message for the log.
 */
public class GooglePlayIabResult {
    int mResponse;
    String mMessage;

    public GooglePlayIabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == GooglePlayIabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
