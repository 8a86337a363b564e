package com.android.objects;

import java.util.ArrayList;

/**
 * The app config answer. Each field is named as the preference key it is stored under; the boxed
 * fields stay null when the config lacks them, so they are not stored and the reader's default
 * applies.
 */
public class ResponseApp {
    public int statuscode;
    public Integer add_data;
    public Boolean check_google_rewarded_video_ad;
    public Boolean check_for_verify_installer_id;
    public String notice_message;
    public String privacy_policy_url;
    public Long rewarded_video_ad_impressions_interval;
    public Long last_update_data_interval;
    public Integer clear_data_count;
    public String rewarded_ad_unit_id;
    public String banner_ad_unit_id;
    public ArrayList<MoreAppData> more_apps;
    public MetaDataCategory meta_data;
}
