package com.talsalia.RedDresses;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread and puts it into the ImageCache. The view shows it only
 * while its tag still names this asset: a recycled view that waits for another image keeps it.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String assetPath;
	private final Resources resources;
	
	public ThumbnailLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
		this.resources = view.getResources();
	}
	
	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		InputStream in = null;
		try {
			in = resources.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
