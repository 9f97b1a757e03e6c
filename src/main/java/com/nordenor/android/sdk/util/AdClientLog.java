/*
 * Sends debug messages straight to Android's Log.d with the given tag.
 */
package com.nordenor.android.sdk.util;

import android.util.Log;

public class AdClientLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
