package com.android.objects;

/**
 * One ideas category from the config's meta_data.
 */
public class IdeasCategoryData {
    public String category_id;
    public String category_name;
}
