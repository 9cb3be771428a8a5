/*
 * Each gallery's third cell is tapped and the intent it starts is checked. The photo screen is
 * then built from that same intent, so the position extra makes the round trip. Finally Up is
 * pressed and the parent intent is checked. A second test feeds positions on both sides of the
 * valid range.
 */
package com.talsalia.RedDresses;

import static com.talsalia.RedDresses.Galleries.ALL;
import static com.talsalia.RedDresses.Galleries.decodeAsset;
import static com.talsalia.RedDresses.Galleries.grid;
import static com.talsalia.RedDresses.Galleries.launch;
import static com.talsalia.RedDresses.Galleries.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class OpenPhotoTest {
	
	@Test
	public void tappingAThumbnailShowsThatPhotoAndUpGoesBackToTheGallery() throws Exception {
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			grid(screen).getLayoutManager().findViewByPosition(2).performClick();
			
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(gallery.content().getName(), started.getComponent().getClassName());
			// Position 2 is the third cell, and the photo screen reads it back from the
			// "index_position" extra.
			assertEquals(2, started.getIntExtra("index_position", -1));
			
			AndromoActivity photoScreen = Robolectric.buildActivity(gallery.content(), started).setup().get();
			ActionBar actionBar = photoScreen.getSupportActionBar();
			assertEquals(gallery.title(), actionBar.getTitle().toString());
			assertNotEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
			Bitmap photo = shown((ImageView)photoScreen.findViewById(R.id.photo));
			// The photo is decoded at its own pixel size, 480×800, not at the 360 px cell size.
			assertEquals(480, photo.getWidth());
			assertEquals(800, photo.getHeight());
			// Index 2 maps to photo_3.jpg here, so the test depends on the photo list keeping its
			// files in order.
			assertTrue(gallery.title(), photo.sameAs(decodeAsset(gallery.folder() + "photo_3.jpg")));
			
			// A RoboMenuItem with android.R.id.home is what the Up arrow delivers, and true means
			// the screen handled it.
			assertTrue(photoScreen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			Intent up = shadowOf(photoScreen).getNextStartedActivity();
			assertEquals(gallery.screen().getName(), up.getComponent().getClassName());
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(photoScreen.isFinishing());
		}
	}
	
	@Test
	public void aPositionOutsideTheGalleryClosesThePhotoScreen() {
		// -1 is below the range, and 3 equals the length of the gallery's three-entry list, so
		// both fail the bounds check.
		for (int position : new int[] { -1, 3 }) {
			Intent intent = new Intent(Galleries.context(), Gallery40670_Content.class).putExtra("index_position", position);
			AndromoActivity photoScreen = Robolectric.buildActivity(Gallery40670_Content.class, intent).setup().get();
			assertTrue(photoScreen.isFinishing());
		}
		Intent intent = new Intent(Galleries.context(), Gallery40670_Content.class).putExtra("index_position", 0);
		// Position 0 is the lowest valid index, so the screen stays open.
		assertFalse(Robolectric.buildActivity(Gallery40670_Content.class, intent).setup().get().isFinishing());
	}
}
