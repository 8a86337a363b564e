package com.lornenix.hdwallsappdesigns.config;

import android.content.Context;

import com.lornenix.hdwallsappdesigns.utils.AppUtils;

/**
 * The ad unit ids stored from the config; "" when none is stored.
 */
public class AdUnitProvider {

    public String getRewardedAdUnitId(Context context) {
        return AppUtils.getPrefString(context, "rewarded_ad_unit_id", "");
    }

    public String getBannerAdUnitId(Context context) {
        return AppUtils.getPrefString(context, "banner_ad_unit_id", "");
    }
}
