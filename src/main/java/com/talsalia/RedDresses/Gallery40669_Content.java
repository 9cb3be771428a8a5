/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery40669_Content extends GalleryContentActivity {
	public Gallery40669_Content() {
		super(Gallery40669.class, "Gallery40669/gallery_1/", R.array.Gallery40669_photo_files, R.string.Gallery40669_activity_title);
	}
}
