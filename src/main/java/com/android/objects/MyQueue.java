package com.android.objects;

/**
 * A pending photo action: share_type 0 download, 1 set as, 2 share, 3 WhatsApp, 4 Instagram.
 */
public class MyQueue {
    public ImageData photo;
    public int share_type;
}
