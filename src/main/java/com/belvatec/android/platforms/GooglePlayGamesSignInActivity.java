/*
 * Short-lived activity that lends itself to the GooglePlay backend's gameHelper for a sign-in. It
 * registers as the listener, starts the helper and optionally begins a user sign-in. It finishes
 * once a sign-in outcome or an activity result arrives, reporting login events through the
 * backend.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvatec.android.ExtensionContext;

public class GooglePlayGamesSignInActivity extends Activity implements GooglePlayGameHelper.GameHelperListener {
    private boolean shouldStartSignInFlow;
    private GooglePlay backend;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle loginStatus = getIntent().getExtras();
        shouldStartSignInFlow = false;
        if ( loginStatus != null ) {
            shouldStartSignInFlow = loginStatus.getBoolean("shouldStartSignInFlow");
        }
        // The cast assumes the current backend is GooglePlay with a non-null gameHelper, which
        // login checks before starting this activity.
        backend = (GooglePlay)ExtensionContext.backend;
    }

    @Override
    protected void onStart() {
        super.onStart();
        backend.gameHelper.setListener(this);
        backend.gameHelper.onStart(this);

        if (shouldStartSignInFlow) {
            backend.gameHelper.beginUserInitiatedSignIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        backend.gameHelper.onActivityResult(requestCode, resultCode, intent);

        finish();
    }

    public void onSignInFailed() {
        backend.onGooglePlayGamesLoginFailed();
        finish();
    }

    public void onSignInSucceeded() {
        backend.onGooglePlayGamesLoginSuccess();
        finish();
    }
}
