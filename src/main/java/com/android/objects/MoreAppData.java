package com.android.objects;

/**
 * One entry of the config's more_apps list.
 */
public class MoreAppData {
    public String package_name;
    public String app_icon_url;
}
