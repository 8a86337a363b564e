package com.lornenix.hdwallsappdesigns.utils;

/**
 * Request codes and preference key prefixes shared by the screens.
 */
public final class AppConstants {

    public static final int SHARE_REQUEST_CODE = 301;
    public static final int REQUEST_IDEAS = 302;
    public static final int REQUEST_ALBUM = 303;

    /**
     * With the version code appended, marks that version's first-launch clear as done.
     */
    public static final String KEY_CLEAR_DATA_PREFIX = "clear_data_";

    private AppConstants() {
    }
}
