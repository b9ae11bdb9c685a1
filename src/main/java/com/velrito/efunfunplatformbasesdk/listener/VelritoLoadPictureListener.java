/*
 * Callback that ends a picture download with a result code and bitmap.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import android.graphics.Bitmap;

public interface VelritoLoadPictureListener {

	public void downloadPictureFinash(int code, Bitmap bit);
}
