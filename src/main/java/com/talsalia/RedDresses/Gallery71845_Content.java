/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery71845_Content extends GalleryContentActivity {
	public Gallery71845_Content() {
		super(Gallery71845.class, "Gallery71845/gallery_6/", R.array.Gallery71845_photo_files, R.string.Gallery71845_activity_title);
	}
}
