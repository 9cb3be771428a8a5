/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery40670_Content extends GalleryContentActivity {
	public Gallery40670_Content() {
		super(Gallery40670.class, "Gallery40670/gallery_2/", R.array.Gallery40670_photo_files, R.string.Gallery40670_activity_title);
	}
}
