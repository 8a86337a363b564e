/*
 * Parses the stored config JSON with Gson afresh on each call, then copies selected fields into
 * typed preferences under the same key names. Each loader only writes the fields that are present.
 * The loaders share no state, so they can run in any order, and a config missing a field leaves
 * that key's earlier value in place. The more-apps list is read straight from the config, while
 * the notice check and the reward switch work only on preferences.
 */
package com.lornenix.hdwallsappdesigns.utils;

import android.content.Context;

import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Applies the stored config ("last_responce_data") to preferences. Each value is stored under its
 * JSON name; a value the config lacks is not stored, so the reading code's default applies.
 */
public final class AdDataUtils {

    private AdDataUtils() {
    }

    /**
     * The stored config, or null when none is stored or it does not parse.
     */
    private static ResponseApp parse(Context context) {
        try {
            String data = AppUtils.getPrefString(context, "last_responce_data", "");
            // With nothing stored, the input is an empty document, for which Gson returns null.
            // Callers therefore treat a missing config the same as one that fails to parse.
            return new Gson().fromJson(data, ResponseApp.class);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static void loadAdUnits(Context context) {
        ResponseApp response = parse(context);
        if (response == null) {
            return;
        }
        // A config without this field keeps the earlier stored id rather than clearing it. An
        // empty id is stored as given, and LocalBaseActivity.loadAds treats an empty banner id as
        // no unit.
        if (response.rewarded_ad_unit_id != null) {
            AppUtils.putPrefString(context, "rewarded_ad_unit_id", response.rewarded_ad_unit_id);
        }
        if (response.banner_ad_unit_id != null) {
            AppUtils.putPrefString(context, "banner_ad_unit_id", response.banner_ad_unit_id);
        }
    }

    public static void loadAdSettings(Context context) {
        ResponseApp response = parse(context);
        if (response == null) {
            return;
        }
        if (response.add_data != null) {
            // Unboxing is safe after the null check. A stored 0 makes loadAds skip banners, and
            // any other value allows them.
            AppUtils.putPrefInt(context, "add_data", response.add_data);
        }
        if (response.check_google_rewarded_video_ad != null) {
            // A config carrying true here turns the reward link back on after
            // onRewardedAdUnavailable has set it to false.
            AppUtils.putPrefBoolean(context, "check_google_rewarded_video_ad", response.check_google_rewarded_video_ad);
        }
        if (response.check_for_verify_installer_id != null) {
            AppUtils.putPrefBoolean(context, "check_for_verify_installer_id", response.check_for_verify_installer_id);
        }
        if (response.notice_message != null) {
            AppUtils.putPrefString(context, "notice_message", response.notice_message);
        }
        if (response.privacy_policy_url != null) {
            AppUtils.putPrefString(context, "privacy_policy_url", response.privacy_policy_url);
        }
        if (response.meta_data != null) {
            // The nested object is serialised back to JSON so it fits in a string preference;
            // readers must parse it as MetaDataCategory.
            AppUtils.putPrefString(context, "meta_data", new Gson().toJson(response.meta_data));
        }
    }

    public static void loadAdIntervals(Context context) {
        ResponseApp response = parse(context);
        if (response == null) {
            return;
        }
        // Only intervals that are present are written. The value is stored as given, with no range
        // check.
        if (response.rewarded_video_ad_impressions_interval != null) {
            AppUtils.putPrefLong(context, "rewarded_video_ad_impressions_interval", response.rewarded_video_ad_impressions_interval);
        }
        if (response.last_update_data_interval != null) {
            AppUtils.putPrefLong(context, "last_update_data_interval", response.last_update_data_interval);
        }
        if (response.clear_data_count != null) {
            AppUtils.putPrefInt(context, "clear_data_count", response.clear_data_count);
        }
    }

    /**
     * The config's more-apps list; empty when there is none.
     */
    public static ArrayList<MoreAppData> getMoreApps(Context context) {
        ResponseApp response = parse(context);
        if (response == null || response.more_apps == null) {
            return new ArrayList<>();
        }
        // Returns the parsed list itself. The next call parses again, so changes made to this list
        // are not kept anywhere.
        return response.more_apps;
    }

    public static boolean shouldShowNotice(Context context) {
        // Any non-empty message counts. loadAdSettings never removes the key, so a later config
        // without notice_message leaves the earlier notice showing.
        return AppUtils.getPrefString(context, "notice_message", "").length() != 0;
    }

    /**
     * Hides the reward link until a later config enables it again.
     */
    public static void onRewardedAdUnavailable(Context context) {
        // This stays false until loadAdSettings runs with a config that carries the field.
        AppUtils.putPrefBoolean(context, "check_google_rewarded_video_ad", false);
    }
}
