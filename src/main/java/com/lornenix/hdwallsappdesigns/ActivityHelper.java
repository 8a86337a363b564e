package com.lornenix.hdwallsappdesigns;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Start-up shared by the application and each screen.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Initialises the Audience Network SDK once; later calls find it initialised.
     */
    public static void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
