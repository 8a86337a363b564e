package com.lornenix.hdwallsappdesigns.utils;

import android.os.SystemClock;

/**
 * A press-twice-to-exit window on the SystemClock.elapsedRealtime clock.
 */
public final class BackPressGuard {

    private static long windowEnd;

    private BackPressGuard() {
    }

    /**
     * Opens a window of the given length in which canExit() is true.
     */
    public static void startExitWindow(long millis) {
        windowEnd = SystemClock.elapsedRealtime() + millis;
    }

    /**
     * True only while a window is open; false before any window and after it closes.
     */
    public static boolean canExit() {
        return SystemClock.elapsedRealtime() < windowEnd;
    }
}
