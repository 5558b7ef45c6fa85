/*
 * Writes debug and warning messages to the Android log under one fixed tag.
 */
package net.zaldatra.android;

import android.util.Log;

public class Vlog {
    private static final String TAG = "Zaldatra";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
