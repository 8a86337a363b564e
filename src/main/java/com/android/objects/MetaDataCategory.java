package com.android.objects;

import java.util.ArrayList;

/**
 * The config's meta_data, stored as a JSON string under "meta_data".
 */
public class MetaDataCategory {
    public ArrayList<IdeasCategoryData> ideas_categoryDatas;
}
