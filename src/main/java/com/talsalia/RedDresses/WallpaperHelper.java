package com.talsalia.RedDresses;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * Build-time wallpaper switches, and the live-wallpaper fallback for when no app takes the
 * "set as" chooser.
 */
public final class WallpaperHelper {
	/**
	 * Whether the chooser is used below API 9 too. From API 9 the galleries use it anyway.
	 */
	public static boolean useChooser() {
		return false;
	}
	
	/**
	 * This build holds no live wallpaper, so the galleries set the photo directly instead.
	 */
	public static boolean hasFallback() {
		return false;
	}
	
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
	}
}
