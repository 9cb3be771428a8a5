/*
 * Binds the photo screen to one gallery's screen, asset folder, photo list and title.
 */
package com.talsalia.RedDresses;

public class Gallery40671_Content extends GalleryContentActivity {
	public Gallery40671_Content() {
		super(Gallery40671.class, "Gallery40671/gallery_3/", R.array.Gallery40671_photo_files, R.string.Gallery40671_activity_title);
	}
}
