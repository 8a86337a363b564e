/*
 * Shows idea categories in a one-column grid, reading them from a JSON string stored in
 * preferences under "meta_data". onCreateView inflates the layout and calls loadCategories, which
 * parses that JSON with Gson into the categories list. It then hands the list to a
 * CategoryAdapter, whose clicks open the tapped category through the host IdeasActivity. onDestroy
 * drops the parsed state and detaches the adapter from the list view.
 */
package com.lornenix.hdwallsappdesigns.ideas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasCategoryData;
import com.android.objects.MetaDataCategory;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.IdeasActivity;
import com.lornenix.hdwallsappdesigns.adapters.CategoryAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class IdeasMainCategoryFragment extends Fragment {

    private final String logTag = IdeasMainCategoryFragment.class.getSimpleName();
    private CategoryAdapter categoryAdapter;
    private RecyclerView categoryList;
    private String metaJson;
    private Type ideasType;
    private MetaDataCategory metaData;
    /**
     * Filled only by loadCategories and handed to the adapter in onCreateView; it is cleared on
     * each load and in onDestroy.
     */
    private final ArrayList<IdeasCategoryData> categories = new ArrayList<>();

    public IdeasMainCategoryFragment() {
    }

    /**
     * Opens the category attached to the clicked view as its tag, passing category_id as both
     * arguments of openCategory. The position is unused, and nothing happens when the tag is null
     * or the host is not an IdeasActivity.
     */
    private void onCategoryClick(int position, View view) {
        IdeasCategoryData item = (IdeasCategoryData) view.getTag();
        if (item != null) {
            // requireNonNull throws if getActivity() returns null, so this check never sees null.
            if (Objects.requireNonNull(getActivity()) instanceof IdeasActivity) {
                ((IdeasActivity) Objects.requireNonNull(getActivity())).openCategory(item.category_id, item.category_id);
            }
        }
    }

    private void loadCategories() {
        // Clearing first keeps repeated onCreateView calls from appending duplicate categories.
        categories.clear();
        metaJson = AppUtils.getPrefString(Objects.requireNonNull(getActivity()), "meta_data", "");
        // A missing or empty stored JSON leaves the list empty.
        if (metaJson != null && metaJson.length() > 0) {
            Logger.debug(logTag, "response:" + metaJson);
            ideasType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new Gson().fromJson(metaJson, ideasType);
            if (metaData != null) {
                // Only a non-null, non-empty ideas_categoryDatas list is copied; otherwise
                // categories stays empty.
                if (metaData.ideas_categoryDatas != null && !metaData.ideas_categoryDatas.isEmpty()) {
                    Logger.debug(logTag, "ideas_categoryDatas:" + metaData.ideas_categoryDatas.size());
                    categories.addAll(metaData.ideas_categoryDatas);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_ideas_main_category, container, false);
        // Categories are loaded before the adapter is built, so setCategories receives the filled
        // list.
        loadCategories();
        categoryList = thisView.findViewById(R.id.list_my_ideas_category);
        // A span count of 1 makes the grid a single column.
        categoryList.setLayoutManager(new GridLayoutManager(Objects.requireNonNull(getActivity()), 1));
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setCategories(categories);
        categoryAdapter.setOnCategoryClickListener((position, view) -> onCategoryClick(position, view));
        return thisView;
    }

    @Override
    public void onDestroy() {
        // categoryAdapter and categoryList are assigned only in onCreateView. Any exception is
        // caught here so that super.onDestroy() still runs.
        try {
            Logger.log(logTag, "onDestroy");
            metaJson = null;
            ideasType = null;
            metaData = null;
            categories.clear();
            categoryAdapter.clearCategories();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);
        } catch (Exception th) {
            th.printStackTrace();
        }
        super.onDestroy();
    }

    public static String getFragmentName() {
        // A fixed literal that matches the simple class name.
        return "IdeasMainCategoryFragment";
    }
}
