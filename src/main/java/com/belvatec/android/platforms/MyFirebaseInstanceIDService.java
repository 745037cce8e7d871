package com.belvatec.android.platforms;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase calls this service whenever the instance ID token changes.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "com.belvatec.android";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The whole token goes to the debug log.
        Log.d(TAG, "Refreshed FCM token: " + refreshedToken);

        // Nothing happens with the token beyond the log above.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    	
    }
}
