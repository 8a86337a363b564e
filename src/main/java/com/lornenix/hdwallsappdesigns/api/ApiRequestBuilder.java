package com.lornenix.hdwallsappdesigns.api;

import android.content.Context;

import com.android.objects.ImageData;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.loopj.android.http.RequestParams;

/**
 * URLs and POST parameters of the backend. The base URL is the "api.base.url" system property,
 * read once when this class is first used.
 */
public final class ApiRequestBuilder {

    private static final String BASE = System.getProperty("api.base.url", "http://localhost:8080/");

    private ApiRequestBuilder() {
    }

    public static String getUpdateUrl() {
        return BASE + "app/config";
    }

    public static RequestParams buildParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package_name", AppUtils.getAppIdentifier(context));
        params.put("version_code", AppUtils.getVersionCode(context));
        params.put("device_id", AppUtils.getDeviceId(context));
        return params;
    }

    public static String getImagesUrl() {
        return BASE + "app/images";
    }

    /**
     * One page of a category's images, starting at offset.
     */
    public static RequestParams buildImagesParams(Context context, String categoryId, String offset) {
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);
        params.put("offset", offset);
        return params;
    }

    public static String getImageUrl(ImageData imageData) {
        return BASE + "images/preview/" + imageData.image;
    }

    public static String buildFullImageUrl(ImageData imageData) {
        return BASE + "images/full/" + imageData.image;
    }
}
