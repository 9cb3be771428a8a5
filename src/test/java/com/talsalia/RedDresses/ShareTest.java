/*
 * These tests drive each gallery's long-press menu through Galleries.choose and read what the
 * screen starts: a Share chooser that wraps an ACTION_SEND with a stream URI. They then open that
 * URI through the ContentResolver, as a receiving app would, and compare the result with the asset
 * bytes. The last two tests cover an emptied photo entry and a path that has no asset behind it.
 */
package com.talsalia.RedDresses;

import static com.talsalia.RedDresses.Galleries.ALL;
import static com.talsalia.RedDresses.Galleries.assetBytes;
import static com.talsalia.RedDresses.Galleries.choose;
import static com.talsalia.RedDresses.Galleries.context;
import static com.talsalia.RedDresses.Galleries.emptyPhotoEntry;
import static com.talsalia.RedDresses.Galleries.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class ShareTest {
	/**
	 * The authority is the provider's fully qualified class name, and appending an asset path
	 * gives a URI that the provider opens.
	 */
	private static final String PROVIDER = "content://com.talsalia.RedDresses.provider.FileAssetProvider/";
	
	@Test
	public void shareOffersThePhotoThatTheReceivingAppCanRead() throws Exception {
		ContentResolver resolver = context().getContentResolver();
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			// Long-pressing position 1 shares photo_2.jpg, because positions count from 0 and file
			// names from 1.
			choose(screen, 1, "Share");
			
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals(Uri.parse(PROVIDER + gallery.folder() + "photo_2.jpg"), stream);
			
			assertEquals("image/jpeg", resolver.getType(stream));
			try (InputStream in = resolver.openInputStream(stream)) {
				// The bytes must be equal, not just the decoded pixels, because the provider hands
				// out the asset file unchanged.
				assertArrayEquals(gallery.title(), assetBytes(gallery.folder() + "photo_2.jpg"), in.readAllBytes());
			}
		}
	}
	
	@Test
	public void anEmptyPhotoEntryIsNeitherSharedNorSetAsWallpaper() {
		// With the permission granted, a null result below can come only from the empty entry.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			// The entry is emptied after launch, so only later reads of the photo list see it.
			emptyPhotoEntry(screen, 1);
			choose(screen, 1, "Share");
			// Null means that no activity was started at all, not even a chooser.
			assertNull(gallery.title(), shadowOf(screen).getNextStartedActivity());
			choose(screen, 1, "Set as wallpaper");
			assertNull(gallery.title(), shadowOf(screen).getNextStartedActivity());
		}
	}
	
	@Test(expected = FileNotFoundException.class)
	public void anAssetThatDoesNotExistIsNotFound() throws Exception {
		// photo_4.jpg is not in the folder, so the IOException from openFd surfaces as a
		// FileNotFoundException.
		context().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery40668/gallery_0/photo_4.jpg"));
	}
}
