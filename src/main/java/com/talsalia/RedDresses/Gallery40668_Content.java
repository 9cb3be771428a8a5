/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery40668_Content extends GalleryContentActivity {
	public Gallery40668_Content() {
		super(Gallery40668.class, "Gallery40668/gallery_0/", R.array.Gallery40668_photo_files, R.string.Gallery40668_activity_title);
	}
}
