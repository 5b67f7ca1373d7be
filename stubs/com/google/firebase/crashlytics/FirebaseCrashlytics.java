package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (not served here): logs each exception it gets.
 */
public class FirebaseCrashlytics {

    public static FirebaseCrashlytics getInstance() {
        // New per call; Firebase's is a singleton.
        return new FirebaseCrashlytics();
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recorded", throwable);
    }
}
