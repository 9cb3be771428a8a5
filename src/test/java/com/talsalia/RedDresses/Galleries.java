package com.talsalia.RedDresses;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The six galleries and what the tests share: starting a screen, waiting for its images, and
 * reading the assets that it should show.
 */
final class Galleries {
	record Gallery(Class<? extends AndromoActivity> screen, Class<? extends AndromoActivity> content, String folder, String title) {
	}
	
	static final List<Gallery> ALL = List.of(
		new Gallery(Gallery40668.class, Gallery40668_Content.class, "Gallery40668/gallery_0/", "Evening Gowns"),
		new Gallery(Gallery40669.class, Gallery40669_Content.class, "Gallery40669/gallery_1/", "Cocktail Dresses"),
		new Gallery(Gallery40670.class, Gallery40670_Content.class, "Gallery40670/gallery_2/", "Summer Dresses"),
		new Gallery(Gallery40671.class, Gallery40671_Content.class, "Gallery40671/gallery_3/", "Lace Dresses"),
		new Gallery(Gallery40673.class, Gallery40673_Content.class, "Gallery40673/gallery_5/", "Vintage Dresses"),
		new Gallery(Gallery71845.class, Gallery71845_Content.class, "Gallery71845/gallery_6/", "Party Dresses"));
	
	private Galleries() {
	}
	
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}
	
	/**
	 * Starts a gallery as its launcher entry does.
	 */
	static <T extends AndromoActivity> T launch(Class<T> screen) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context(), screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
	
	/**
	 * Runs the main looper until the condition holds; the images decode on background threads.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}
	
	/**
	 * From now on the screen reads its photo list with the entry at that position empty, as a
	 * resource array hands it out: equal to "" but not the same string.
	 */
	static void emptyPhotoEntry(AndromoActivity screen, int position) {
		Resources resources = screen.getResources();
		ReflectionHelpers.setField(AppCompatActivity.class, screen, "mResources", new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] files = super.getStringArray(id);
				if (getResourceEntryName(id).endsWith("_photo_files")) {
					files[position] = new String();
				}
				return files;
			}
		});
	}
	
	static RecyclerView grid(AndromoActivity gallery) {
		return (RecyclerView)gallery.findViewById(R.id.recycler);
	}
	
	static ImageView thumbnail(AndromoActivity gallery, int position) {
		View cell = grid(gallery).getLayoutManager().findViewByPosition(position);
		return (ImageView)cell.findViewById(R.id.thumbnail);
	}
	
	/**
	 * Long-presses a cell of the grid and returns the menu that the window shows for it.
	 */
	static AlertDialog longPress(AndromoActivity gallery, int position) {
		assertTrue(grid(gallery).getLayoutManager().findViewByPosition(position).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}
	
	/**
	 * Picks the action of that title from a cell's long-press menu.
	 */
	static void choose(AndromoActivity gallery, int position, String action) {
		AlertDialog menu = longPress(gallery, position);
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (action.equals(((MenuItem)items.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + action + " in the menu");
	}
	
	/**
	 * Waits until the view has shown what it waited for, and returns that image.
	 */
	static Bitmap shown(ImageView view) {
		waitFor(() -> view.getTag() == null);
		return ((BitmapDrawable)view.getDrawable()).getBitmap();
	}
	
	static byte[] assetBytes(String assetPath) throws IOException {
		try (InputStream in = context().getAssets().open(assetPath)) {
			return in.readAllBytes();
		}
	}
	
	static Bitmap decodeAsset(String assetPath) throws IOException {
		try (InputStream in = context().getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
