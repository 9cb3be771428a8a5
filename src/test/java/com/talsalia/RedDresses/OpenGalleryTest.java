/*
 * These tests start galleries as the launcher does, on a portrait mdpi screen where 1 dp equals 1
 * px, so layout sizes can be asserted in pixels. Because images decode on background threads, each
 * check of a shown image goes through Galleries.shown, which idles the main looper until the
 * view's tag clears. Two tests drive ThumbnailLoadTask and ImageCache directly to pin down the tag
 * protocol and the cache hit, and one checks ThemeChecker against the running theme.
 */
package com.talsalia.RedDresses;

import static com.talsalia.RedDresses.Galleries.ALL;
import static com.talsalia.RedDresses.Galleries.decodeAsset;
import static com.talsalia.RedDresses.Galleries.grid;
import static com.talsalia.RedDresses.Galleries.launch;
import static com.talsalia.RedDresses.Galleries.shown;
import static com.talsalia.RedDresses.Galleries.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class OpenGalleryTest {
	
	@Test
	public void eachGalleryShowsItsTitleAndThumbnailsInAGridThatFitsTheScreen() throws Exception {
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			ActionBar actionBar = screen.getSupportActionBar();
			assertTrue(actionBar.isShowing());
			assertEquals(gallery.title(), actionBar.getTitle().toString());
			// The galleries list no parent screen, so there is no Up arrow.
			assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
			
			RecyclerView grid = grid(screen);
			// 1080 px across gives three columns, and the cell size checked below is 1080 / 3 =
			// 360.
			assertEquals(3, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
			assertEquals(3, grid.getAdapter().getItemCount());
			for (int position = 0; position < 3; position++) {
				ImageView thumbnail = thumbnail(screen, position);
				assertEquals(360, thumbnail.getLayoutParams().width);
				assertEquals(360, thumbnail.getLayoutParams().height);
				// Positions count from 0 and thumbnail files from 1, so position 2 expects
				// thumb_3.jpg.
				String thumbPath = gallery.folder() + "thumb_" + (position + 1) + ".jpg";
				// sameAs compares size, config and every pixel, so the shown bitmap must equal the
				// decoded asset exactly.
				assertTrue(gallery.title() + " " + position, shown(thumbnail).sameAs(decodeAsset(thumbPath)));
			}
			// 4 dp between the cells of a row, here 4 px.
			View first = grid.getLayoutManager().findViewByPosition(0);
			// In GridSpacingDecoration's arithmetic with 4 px and 3 columns, column 0 keeps 4 -
			// 4/3 = 3 px on its right and column 1 takes 4/3 = 1 px on its left.
			View second = grid.getLayoutManager().findViewByPosition(1);
			assertEquals(4, second.getLeft() - first.getRight());
			
			LinearLayout adArea = (LinearLayout)screen.findViewById(R.id.contentAdLayout);
			// The ad area is in the layout but has no children after setup.
			assertEquals(0, adArea.getChildCount());
		}
	}
	
	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void aLandscapeScreenGetsSixColumnsOf320() {
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			// 1920 px across gives six columns, and 1920 / 6 = 320 per cell.
			assertEquals(6, ((GridLayoutManager)grid(screen).getLayoutManager()).getSpanCount());
			assertEquals(320, thumbnail(screen, 0).getLayoutParams().width);
		}
	}
	
	@Test
	public void aCachedThumbnailIsShownAtOnceWhenACellIsBoundAgain() {
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			ImageView secondCell = thumbnail(screen, 1);
			// Waiting makes sure the second thumbnail is decoded and in the ImageCache before the
			// rebind.
			shown(secondCell);
			Drawable second = secondCell.getDrawable();
			
			// Rebinding the first cell to the second position takes the cached image at once.
			RecyclerView grid = grid(screen);
			RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getLayoutManager().findViewByPosition(0));
			// Calling onBindViewHolder directly acts like recycling, and the cache hit must set
			// the drawable synchronously, with no looper idle.
			grid.getAdapter().onBindViewHolder(holder, 1);
			ImageView rebound = (ImageView)holder.itemView.findViewById(R.id.thumbnail);
			// assertSame, not sameAs, because the rebound view gets the very drawable object that
			// the cache holds.
			assertSame(second, rebound.getDrawable());
			// The null tag shows that the cell is not waiting for any load.
			assertNull(rebound.getTag());
		}
	}
	
	@Test
	public void aViewWhoseTagChangedKeepsWhatItShows() {
		String assetPath = "Gallery40668/gallery_0/thumb_2.jpg";
		ImageView waiting = new ImageView(Galleries.context());
		waiting.setTag(assetPath);
		ThumbnailLoadTask task = new ThumbnailLoadTask(waiting, assetPath);
		// onPostExecute is posted to the main looper, which runs only when waitFor idles it, so
		// the tag change below lands before the task checks the tag.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Recycled for another image before the load ends.
		waiting.setTag("Gallery40668/gallery_0/thumb_3.jpg");
		Galleries.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		
		// The view never had a drawable, and the task skipped setting one because the tag no
		// longer matched.
		assertNull(waiting.getDrawable());
		assertEquals("Gallery40668/gallery_0/thumb_3.jpg", waiting.getTag());
		// The decoded image went into the cache all the same, so the next request answers at once.
		ImageView next = new ImageView(Galleries.context());
		// A non-null return is a cache hit, so loadDrawable never starts the second task.
		assertNotNull(ImageCache.getInstance(Galleries.context()).loadDrawable(assetPath, new ThumbnailLoadTask(next, assetPath)));
	}
	
	@Test
	public void theParentCheckMatchesOnlyTheThemeTheScreenRunsWith() {
		AndromoActivity screen = launch(Gallery40668.class);
		AndromoActivity.ThemeChecker checker = new AndromoActivity.ThemeChecker();
		// This passes only when the application theme in the manifest is the style named
		// "material".
		assertTrue(checker.matches(screen, "material"));
		assertFalse(checker.matches(screen, "Theme.AppCompat.Light.DarkActionBar"));
		// An unknown name resolves to id 0, and id 0 never matches.
		assertFalse(checker.matches(screen, "no_such_style"));
	}
}
