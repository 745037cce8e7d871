/*
 * Wraps a GoogleApiClient for Play Games sign-in. setup must run before onStart,
 * beginUserInitiatedSignIn or signOut, since all of them use mApiClient, and the listener must be
 * set before any outcome is reported. onStart records the activity to start the sign-in screen
 * from, connects, and either reports success at once or starts the screen. mExpectingResult keeps
 * at most one screen outstanding until onActivityResult with RC_SIGN_IN clears it and reports
 * success or failure.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Keeps the Google Play services client of the requested APIs and runs the Play Games sign-in.
 * onStart connects; when no player is signed in, the sign-in screen is started from the activity
 * given to onStart, and the listener learns the outcome when the screen's result comes back
 * through onActivityResult.
 */
public class GooglePlayGameHelper {

    private static final String TAG = "GooglePlayGameHelper";

    /** Bit of the requested clients that asks for the games client. */
    public static final int CLIENT_GAMES = 1;

    /** Request code of the sign-in screen; results with any other code are not the helper's. */
    private static final int RC_SIGN_IN = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog = false;
    private boolean mShowErrorDialogs = false;

    // The activity of the latest onStart; the sign-in screen is started from it.
    private Activity mSignInActivity;
    // True while the sign-in screen is showing, so a second onStart does not start it again.
    private boolean mExpectingResult = false;

    public GooglePlayGameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setShowErrorDialogs(boolean show) {
        mShowErrorDialogs = show;
    }

    public void setListener(GameHelperListener listener) {
        mListener = listener;
    }

    /** Builds the client with the APIs of the requested clients. */
    public void setup() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity);
        // Only the CLIENT_GAMES bit adds an API. clientsToUse 1 adds Games.API, while 0 builds a
        // client with no APIs.
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        mApiClient = builder.build();
        debugLog("setup: clients " + mRequestedClients);
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isSignedIn() {
        // Returns false before setup has built the client.
        return mApiClient != null && mApiClient.isConnected();
    }

    /**
     * Connects. A signed-in player is reported to the listener at once; otherwise the sign-in
     * screen is started from activity unless it is already showing.
     */
    public void onStart(Activity activity) {
        // Stored on every onStart, so the sign-in screen always starts from the most recent
        // activity.
        mSignInActivity = activity;
        mApiClient.connect();
        if (mApiClient.isConnected()) {
            debugLog("onStart: signed in");
            mListener.onSignInSucceeded();
        } else if (!mExpectingResult) {
            startSignIn();
        }
    }

    /** Starts the sign-in screen from the activity of onStart; onStart has already reported a signed-in player. */
    public void beginUserInitiatedSignIn() {
        if (!mApiClient.isConnected() && !mExpectingResult) {
            startSignIn();
        }
    }

    private void startSignIn() {
        debugLog("starting the sign-in screen");
        // Set before the screen starts, so an onStart that runs while it is up does not open a
        // second one.
        mExpectingResult = true;
        mSignInActivity.startActivityForResult(mApiClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Takes the sign-in screen's result. RESULT_OK with an account signs in; a cancel is reported
     * as failed; any other outcome is an error, shown in a dialog when error dialogs are on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code leave mExpectingResult untouched, so a pending sign-in
        // still blocks new screens.
        if (requestCode != RC_SIGN_IN) {
            debugLog("onActivityResult: request code " + requestCode + " is not the sign-in's");
            return;
        }
        mExpectingResult = false;
        // When completeSignIn accepts the result, the client connects again. Success is then
        // judged only by isConnected, whatever resultCode said.
        if (mApiClient.completeSignIn(resultCode, intent)) {
            mApiClient.connect();
        }
        if (mApiClient.isConnected()) {
            debugLog("onActivityResult: signed in");
            mListener.onSignInSucceeded();
            return;
        }
        // A cancel is only debug-logged. Any other code is logged as a warning and, with error
        // dialogs on, shown on the constructor's activity rather than the sign-in one. Both cases
        // end in onSignInFailed.
        if (resultCode == Activity.RESULT_CANCELED) {
            debugLog("onActivityResult: sign-in cancelled");
        } else {
            Log.w(TAG, "sign-in failed, result code " + resultCode);
            if (mShowErrorDialogs) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("Google Play Games sign-in failed (result code " + resultCode + ").")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        mListener.onSignInFailed();
    }

    public void signOut() {
        debugLog("signOut");
        mApiClient.signOut();
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
