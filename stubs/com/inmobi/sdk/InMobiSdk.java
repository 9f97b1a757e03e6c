// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
package com.inmobi.sdk;

import android.util.Log;

public final class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static LogLevel logLevel = LogLevel.NONE;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    // The stand-in's own log lines, written only at DEBUG.
    public static void d(String message) {
        if (logLevel == LogLevel.DEBUG) {
            Log.d("InMobi", message);
        }
    }
}
