package com.qq.e.comm.plugin.image;

import android.widget.ImageView;

/**
 * Outcome of an image load, on the main thread.
 */
public interface ImageLoadListener {

    /**
     * ImageLoader passes null as image, so a caller must hold its own view.
     */
    void onLoadSuccess(String url, ImageView image, ImageResult result);

    /**
     * ImageLoader gives -1 for every failure.
     */
    void onLoadFailed(String url, int errorCode, Exception exception);
}
