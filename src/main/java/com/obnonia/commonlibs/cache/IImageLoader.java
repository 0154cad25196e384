package com.obnonia.commonlibs.cache;

import android.widget.ImageView;

/**
 * implement this interface to provide a method to download image.
 */
public interface IImageLoader {
    /**
     * obj is passed through untyped; which kinds of object are accepted is up to each
     * implementation.
     */
    void loadImage(Object obj, ImageView imageView, int defResId);
}
