package com.talsalia.RedDresses;

/**
 * Build-time switches that the screens read.
 */
public final class BuildFlags {
	/**
	 * This build includes the wallpaper action.
	 */
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
