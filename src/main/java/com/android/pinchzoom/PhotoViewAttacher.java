package com.android.pinchzoom;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * PhotoView's attacher plus resetMatrix(), which the library keeps private.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    /**
     * Drops any zoom or pan by setting an identity display matrix.
     */
    public void resetMatrix() {
        setDisplayMatrix(new Matrix());
    }
}
