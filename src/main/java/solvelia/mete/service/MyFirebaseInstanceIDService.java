/*
 * Reacts to Firebase instance-ID token refreshes: onTokenRefresh reads the current token from
 * FirebaseInstanceId, writes it to the debug log and hands it to sendRegistrationToServer.
 */
package solvelia.mete.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "MyFirebaseIIDService onTokenRefresh Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {

    }
}
