/*
 * Robolectric tests that drive every gallery screen through the photo menu's "Set as wallpaper"
 * action, checking its permission handling, its file export and its hand-off to another app. Each
 * test walks through Galleries.ALL and launches a fresh screen for each gallery. The Galleries
 * helpers launch, longPress and choose do the UI steps, and the tests inspect what the screen
 * started, requested, wrote or toasted. The tests cover four paths: saving with permission, asking
 * for permission, showing a due rationale first, and setting the wallpaper directly when no app
 * can take the chooser.
 */
package com.talsalia.RedDresses;

import static com.talsalia.RedDresses.Galleries.ALL;
import static com.talsalia.RedDresses.Galleries.assetBytes;
import static com.talsalia.RedDresses.Galleries.choose;
import static com.talsalia.RedDresses.Galleries.context;
import static com.talsalia.RedDresses.Galleries.decodeAsset;
import static com.talsalia.RedDresses.Galleries.launch;
import static com.talsalia.RedDresses.Galleries.longPress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs against this single portrait screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class WallpaperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Both the expected requestedPermissions and the permissions fed back to
	 * onRequestPermissionsResult use this exact one-element array, so a request asking for
	 * anything more fails the array comparison.
	 */
	private static final String[] STORAGE_ONLY = { STORAGE };
	
	@Test
	public void withStoragePermissionThePhotoIsSavedAndOfferedToTheSetAsChooser() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The saved photo is expected in a "Red Dresses" folder under the shared Pictures
		// directory.
		File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Red Dresses");
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			// Position 1 is paired with photo_2.jpg below, just as position 2 is paired with
			// photo_3.jpg in the last test.
			AlertDialog menu = longPress(screen, 1);
			assertEquals("Photo", shadowOf(menu).getTitle().toString());
			// The items are read straight from the dialog's list adapter, so their order matters:
			// item 0 is the wallpaper action with group 1, and item 1 is Share with group 3, and
			// both have item id 1.
			MenuItem wallpaper = (MenuItem)menu.getListView().getAdapter().getItem(0);
			MenuItem share = (MenuItem)menu.getListView().getAdapter().getItem(1);
			assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
			assertEquals(1, wallpaper.getGroupId());
			assertEquals(1, wallpaper.getItemId());
			assertEquals("Share", share.getTitle().toString());
			assertEquals(3, share.getGroupId());
			assertEquals(1, share.getItemId());
			// The menu opened for inspection is closed before choose drives the action itself.
			menu.dismiss();
			
			byte[] photo = assetBytes(gallery.folder() + "photo_2.jpg");
			// Two saves in a row must not overwrite each other: the first save writes
			// wallpaper.jpg and the second writes wallpaper1.jpg, and both must match the asset
			// byte for byte.
			for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
				choose(screen, 1, "Set as wallpaper");
				assertArrayEquals(gallery.title(), photo, Files.readAllBytes(new File(exportDir, name).toPath()));
				
				Intent chooser = shadowOf(screen).getNextStartedActivity();
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
				Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
				assertEquals("image/*", attach.getType());
				Uri media = attach.getData();
				assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Uri.parse(media.toString().substring(0, media.toString().lastIndexOf('/'))));
				int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				// Only the two grant bits are masked out, so any other flags on the intent do not
				// affect the check.
				assertEquals(grants, attach.getFlags() & grants);
			}
			// Clearing the folder lets the next gallery start again at wallpaper.jpg.
			deleteAll(exportDir);
		}
	}
	
	@Test
	public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() {
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			choose(screen, 0, "Set as wallpaper");
			ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			assertEquals(gallery.title(), 2, request.requestCode);
			assertArrayEquals(STORAGE_ONLY, request.requestedPermissions);
			// The system's permission screen
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
			
			// A denial and an empty result array (the array Android delivers when the request is
			// interrupted) must both leave nothing started.
			screen.onRequestPermissionsResult(2, STORAGE_ONLY, new int[] { PackageManager.PERMISSION_DENIED });
			screen.onRequestPermissionsResult(2, STORAGE_ONLY, new int[0]);
			assertNull(shadowOf(screen).getNextStartedActivity());
			// Only a grant under request code 2 resumes the save, and it ends in the chooser.
			screen.onRequestPermissionsResult(2, STORAGE_ONLY, new int[] { PackageManager.PERMISSION_GRANTED });
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
		}
	}
	
	@Test
	public void aDueRationaleIsShownAndOnlyOkRequestsThePermission() {
		// A rationale is due for every gallery in this test.
		shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			choose(screen, 0, "Set as wallpaper");
			android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
			assertEquals(context().getString(R.string.file_save_permission_request), ((TextView)rationale.findViewById(android.R.id.message)).getText().toString());
			assertEquals("OK", rationale.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(View.VISIBLE, rationale.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// The dialog button's work is posted to the main looper, so the looper must be idled
			// before checking that no permission was requested.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(gallery.title(), shadowOf(screen).getLastRequestedPermission());
			
			choose(screen, 0, "Set as wallpaper");
			rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
			rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			assertEquals(gallery.title(), 2, request.requestCode);
			assertArrayEquals(STORAGE_ONLY, request.requestedPermissions);
		}
	}
	
	@Test
	public void withNoAppForTheChooserThePhotoIsSetDirectlyAndOnlyThatChangeIsReported() throws Exception {
		// With checkActivities on, starting an activity that nothing resolves fails, so the
		// chooser cannot open and the screen must set the wallpaper itself, which is why
		// SET_WALLPAPER is granted as well.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, Manifest.permission.SET_WALLPAPER);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Galleries.Gallery gallery : ALL) {
			AndromoActivity screen = launch(gallery.screen());
			choose(screen, 2, "Set as wallpaper");
			Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context())).getBitmap(WallpaperManager.FLAG_SYSTEM);
			assertTrue(gallery.title(), wallpaper.sameAs(decodeAsset(gallery.folder() + "photo_3.jpg")));
			
			int toasts = ShadowToast.shownToastCount();
			for (int i = 0; i < 2; i++) {
				// The system reports each change; the second comes from elsewhere.
				context().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				shadowOf(Looper.getMainLooper()).idle();
				// The count is held at the baseline plus one after both broadcasts, so only the
				// change the screen itself made is reported.
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
			}
			assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
		}
	}
	
	/**
	 * Deletes only the files directly inside dir. It is called after the saves have created the
	 * folder.
	 */
	private static void deleteAll(File dir) {
		for (File file : dir.listFiles()) {
			file.delete();
		}
	}
}
