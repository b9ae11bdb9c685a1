/*
 * Loads an image from a URL into an ImageView through one shared Volley ImageLoader, which is
 * created on first use and reused by every later call.
 */
package com.velrito.base.http;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.velrito.base.utils.DiskBitmapCache;
import com.velrito.base.utils.GlobalUtil;

public class ImageRequesHttp {


    // 图片缓存基础类
    private static ImageLoader imageLoader;

    /**
     * Builds the loader only once, so later calls keep the first context's request queue and cache
     * directory. The disk cache limit is 80 * 1024 * 1024 = 83,886,080 bytes.
     */
    private static void initImageLoad(Context context) {
        if (imageLoader == null)
            imageLoader = new ImageLoader(GlobalUtil.getRequestQueue(context),
                    new DiskBitmapCache(context.getExternalCacheDir(), 80 * 1024 * 1024));
    }

    public static void getImageRequest(Context context, String imgUrl, ImageView imageView) {
        // Must run first so that imageLoader is not null when it is handed to the fade request.
        initImageLoad(context);
        ImageRequest.ImageFadeDownloadRequest(imageLoader, imgUrl, imageView, context);
    }
}
