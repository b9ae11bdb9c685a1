/*
 * Two static helpers that start a Volley ImageLoader fetch for a view; they differ only in the
 * listener that receives the bitmap.
 */
package com.velrito.base.http;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public class ImageRequest {
    public static void ImageSizeDownloadRequest(ImageLoader mImageLoader, String imageUrl, ImageView imageView,
            int defaultImageId, int errorImageId, int width, int height) {
        // Volley's stock listener shows defaultImageId while loading and errorImageId on failure;
        // width and height are passed as the maximum decode size.
        mImageLoader.get(imageUrl, ImageLoader.getImageListener(imageView, defaultImageId, errorImageId), width, height);
    }

    public static void ImageFadeDownloadRequest(ImageLoader mImageLoader, String imageUrl, ImageView imageView,
            Context context) {
        // No size limits are passed here, so Volley requests the image at full size.
        mImageLoader.get(imageUrl, new FadeInImageListener(imageView, context));
    }
}
