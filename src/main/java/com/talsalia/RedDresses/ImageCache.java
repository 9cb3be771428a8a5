package com.talsalia.RedDresses;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One per process: the decoded asset images, bounded to an eighth of the heap, least recently
 * used first out.
 */
public final class ImageCache {
	private static ImageCache instance = null;
	
	private final LruCache<String, BitmapDrawable> cache;
	
	private ImageCache() {
		int maxKilobytes = (int)(Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
			@Override
			protected int sizeOf(String assetPath, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}
	
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}
	
	/**
	 * Returns the cached drawable at once. Otherwise returns null and starts the task, which
	 * shows the image when it is decoded.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}
	
	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
