package com.lornenix.hdwallsappdesigns.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with the caller's tag.
 */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
