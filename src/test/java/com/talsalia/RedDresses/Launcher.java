/*
 * For each launcher entry, the test copies the MAIN/LAUNCHER query intent and aims it at that
 * entry's class. It builds the activity through its full setup, then walks every adapter position
 * of the grid. Through Galleries.shown it waits until each thumbnail's tag clears before it reads
 * the bitmap.
 */
package com.talsalia.RedDresses;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a launcher does, with Robolectric as the Android host: each MAIN/LAUNCHER
 * entry of the manifest is started, and its title and the thumbnails that its grid shows are
 * printed. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class Launcher {
	
	@Test
	public void start() throws Exception {
		PackageManager packageManager = Galleries.context().getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Galleries.context().getPackageName());
		for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
			// The class is loaded by the resolved entry's name, so every launcher screen in the
			// manifest is covered, not only Galleries.ALL.
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			AppCompatActivity activity = (AppCompatActivity)Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println(entry.loadLabel(packageManager) + " - " + screen.getSimpleName() + ", titled \"" + activity.getSupportActionBar().getTitle() + "\"");
			
			RecyclerView grid = (RecyclerView)activity.findViewById(R.id.recycler);
			for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
				// findViewByPosition finds only cells that are laid out, so every position must
				// fit on the configured screen.
				ImageView thumbnail = (ImageView)grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.thumbnail);
				Bitmap image = Galleries.shown(thumbnail);
				// The mask drops alpha, so a centre pixel of 0xFF336699 prints as #336699. The
				// last number is the cell's layout width in pixels.
				System.out.printf("  thumbnail %d: %dx%d, colour #%06x, in a %d px cell%n", position, image.getWidth(), image.getHeight(),
					image.getPixel(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff, thumbnail.getLayoutParams().width);
			}
		}
	}
}
