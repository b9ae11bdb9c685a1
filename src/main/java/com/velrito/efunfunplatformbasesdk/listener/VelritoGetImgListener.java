/*
 * Callback handing a downloaded bitmap back with the ImageView it belongs to.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 下载图片的回调
 */
public interface VelritoGetImgListener {

	public void setImg(ImageView imageView,Bitmap bitmap);
}
