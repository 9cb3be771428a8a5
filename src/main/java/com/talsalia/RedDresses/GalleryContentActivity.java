/*
 * Each subclass passes its gallery class, asset folder, photo-list array and title through the
 * constructor. onCreate joins the folder and the chosen file name into an asset path and asks the
 * shared ImageCache for it. A cached image shows at once; otherwise a ThumbnailLoadTask decodes
 * the image and fills the view later. The gallery class is also the only parent that Up can go to.
 */
package com.talsalia.RedDresses;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo screen of a gallery: the full-size photo at the "index_position" extra, under the
 * gallery's title. Up returns to the gallery. A position outside the gallery closes the screen.
 */
public abstract class GalleryContentActivity extends AndromoActivity {
	private final Class<?> galleryClass;
	private final String assetFolder;
	private final int photoArrayId;
	private final int titleId;
	
	protected GalleryContentActivity(Class<?> galleryClass, String assetFolder, int photoArrayId, int titleId) {
		this.galleryClass = galleryClass;
		this.assetFolder = assetFolder;
		this.photoArrayId = photoArrayId;
		this.titleId = titleId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		
		String[] photoFiles = getResources().getStringArray(photoArrayId);
		// With -1 as the default, a missing extra fails the range check below and closes the
		// screen.
		int position = getIntent().getIntExtra("index_position", -1);
		if (position < 0 || position >= photoFiles.length) {
			finish();
			// finish() does not end onCreate, so without this return photoFiles[position] would
			// throw.
			return;
		}
		
		ImageView photo = (ImageView)findViewById(R.id.photo);
		String assetPath = assetFolder + photoFiles[position];
		// The same tag protocol as the galleries' thumbnails.
		photo.setTag(assetPath);
		BitmapDrawable cachedImage = ImageCache.getInstance(this).loadDrawable(assetPath, new ThumbnailLoadTask(photo, assetPath));
		if (cachedImage != null) {
			photo.setImageDrawable(cachedImage);
			// A null tag marks the view as already showing its image, and Galleries.shown waits
			// for exactly that.
			photo.setTag(null);
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return true;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { galleryClass.getName() };
	}
}
