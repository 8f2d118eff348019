// Stand-in for Firebase Crash Reporting, which no registry here serves: log lines go to logcat.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.d("FirebaseCrash", message);
    }
}
