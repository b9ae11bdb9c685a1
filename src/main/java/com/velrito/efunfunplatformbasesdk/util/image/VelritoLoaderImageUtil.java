/*
 * Loads bitmaps for URLs on AsyncTasks and hands each result to an ImageView or to a listener. A
 * singleton holds the VelritoImageLoader memory cache and a static Context that is used to find
 * the disk cache directory. A file found on disk or a bitmap downloaded over HTTP goes into the
 * memory cache, and a download is also written to disk under a name derived from the URL.
 * initLoaderImageUtil should run before getInstance, because getImagePath needs the static
 * context.
 */
package com.velrito.efunfunplatformbasesdk.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velrito.efunfunplatformbasesdk.listener.VelritoLoadPictureListener;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;

import java.io.File;

/**
 * Looks in the memory cache first, then a file under the external cache dir (the app's cache dir
 * without one), then the network.
 */
public class VelritoLoaderImageUtil {
	private VelritoImageLoader imageLoader;
	private static VelritoLoaderImageUtil imageUtil;
	/**
	 * Static, so getInstance can build the singleton even when called without a Context.
	 */
	private static Context context;

	private VelritoLoaderImageUtil(Context context) {
		super();
		VelritoLoaderImageUtil.context = context;
		this.imageLoader = VelritoImageLoader.getInstance();
	}

	/**
	 * 初始化..
	 */
	public static void initLoaderImageUtil(Context context) {
		// Only the first call takes effect; later calls with another Context are ignored.
		if (null == imageUtil) {
			VelritoLoaderImageUtil.context = context;
			imageUtil = new VelritoLoaderImageUtil(context);
		}
	}

	/**
	 * 获取实例..
	 */
	public static VelritoLoaderImageUtil getInstance() {
		// Without an earlier initLoaderImageUtil, the instance gets whatever the static context
		// holds, which may be null.
		if (null == imageUtil) {
			imageUtil = new VelritoLoaderImageUtil(context);
		}
		return imageUtil;
	}

	/**
	 * 为ImageView设置图片，优先使用内存缓存..
	 */
	public void setImageView(ImageView mImageView, String photoUrl) {
		// A null or empty URL clears the image.
		if (photoUrl != null && !photoUrl.equals("")) {
			// A memory hit is set at once on the calling thread, and no task is started.
			Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(photoUrl);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
				LoadImageTask task = new LoadImageTask(mImageView);
				task.execute(photoUrl);
			}
		} else {
			mImageView.setImageBitmap(null);
		}
	}

	/**
	 * 下载图片..
	 */
	public void downLoadPicture(String pictureUrl,final VelritoLoadPictureListener listener){
		if(pictureUrl ==null||"".equals(pictureUrl)){
			// An empty URL reports code 0 at once with a null bitmap; a started task always
			// reports 1.
			listener.downloadPictureFinash(0, null);
			return;
		}
		LoadPictureTask pictureTask = new LoadPictureTask(listener);
		pictureTask.execute(pictureUrl);
	}
	
	
	
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private String mImageUrl;

		public LoadImageTask(ImageView mImageView) {
			this.mImageView = mImageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			mImageUrl = params[0];
			if (mImageUrl != null && !"".equals(mImageUrl)) {
				// The cache is checked again in the background, since another task may have filled
				// it after the caller's check.
				bitmap = imageLoader.getBitmapFromMemoryCache(mImageUrl);
				if (bitmap == null) {
					bitmap = loadImage(mImageUrl);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the UI thread; a null result clears the image.
			mImageView.setImageBitmap(bitmap);
		}

	}
	/**
	 * 下载图片，判断是否下载完成..
	 */
	class LoadPictureTask extends AsyncTask<String, Void, Bitmap> {
		private VelritoLoadPictureListener listener;
		
		private String mImageUrl;

		public LoadPictureTask(VelritoLoadPictureListener listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			mImageUrl = params[0];
			if (mImageUrl != null && !"".equals(mImageUrl)) {
				bitmap = imageLoader.getBitmapFromMemoryCache(mImageUrl);
				if (bitmap == null) {
					bitmap = loadImage(mImageUrl);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The code is 1 even when loading failed, so listeners must test the bitmap for null.
			listener.downloadPictureFinash(1, bitmap);
		}

	}
	/**
	 * 加载图片..
	 */
	private Bitmap loadImage(String url) {
		File imageFile = new File(getImagePath(url), getImageName(url));
		
		// A missing file leads to a download; an existing file that will not decode returns null
		// without downloading again.
		if (!imageFile.exists()) {
			return downloadImage(url);
		}
		
		Bitmap bitmap = FileUtil.getBitMapByFile(getImagePath(url), getImageName(url));
		if (bitmap != null) {
			imageLoader.addBitmapToMemoryCache(url, bitmap);
		}
		
		return bitmap;
	}

	/**
	 * 下载图片..
	 */
	private Bitmap downloadImage(String url) {
		Bitmap bitmap = null;

		try {
			bitmap = VelritoBitmapUtil.getHttpBitmap(url);
			if (bitmap != null) {
				// If the file write throws, the catch below still returns the downloaded bitmap,
				// but it is not put into the memory cache.
				FileUtil.writeBitmapToFile(bitmap, getImagePath(url), getImageName(url));
				imageLoader.addBitmapToMemoryCache(url, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 获取文件路径..
	 */
	private String getImagePath(String url) {
		// The directory is created on demand on every call. Without external storage the
		// app's own cache dir serves.
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		// For example, an external cache dir of /x/cache gives /x/cache/ImageCache.
		String dirPath = cacheDir.getPath() + "/ImageCache";
		
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		return dirPath;
	}

	/**
	 * 获取图片的文件名称..
	 */
	private String getImageName(String url) {
		// Name is the URL's MD5 before the text after the last '/', e.g. "a/b/logo.png" gives
		// "<md5>_logo.png", so URLs that end in the same file name keep files of their own.
		int index = url.lastIndexOf("/");
		// A URL ending in '/' has nothing after the slash, so the name is just "<md5>_".
		return MD5.getMD5(url) + "_" + url.substring(index + 1);
	}

}
