package com.android.objects;

import java.util.ArrayList;

/**
 * One page of the images call. statuscode 0 means no image is left from the requested offset.
 */
public class Category {
    public int statuscode;
    public ArrayList<ImageData> imageData;
}
