// Stand-in for Firebase's instance id, which no registry here serves beside the support library:
// the token is a random id made on first use and kept in the app's preferences for the install.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static Context context;
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        SharedPreferences preferences = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
