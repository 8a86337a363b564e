package com.android.objects;

/**
 * One image of a category page. The saved file is named "<prefix>_" + id + "_" + name, and image
 * is the server file name that ApiRequestBuilder turns into URLs.
 */
public class ImageData {
    public String id;
    public String name;
    public String image;
}
