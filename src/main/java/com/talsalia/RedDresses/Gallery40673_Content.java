/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery40673_Content extends GalleryContentActivity {
	public Gallery40673_Content() {
		super(Gallery40673.class, "Gallery40673/gallery_5/", R.array.Gallery40673_photo_files, R.string.Gallery40673_activity_title);
	}
}
