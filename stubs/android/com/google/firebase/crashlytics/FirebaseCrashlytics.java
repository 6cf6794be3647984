package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report service (not rebuilt): log writes to android.util.Log.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }
}
