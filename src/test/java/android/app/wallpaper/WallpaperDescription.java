package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class. Robolectric 4.18.1's WallpaperManager shadow names it, and
 * on SDK 35, where it does not exist, WallpaperManager would then fail to load.
 */
public final class WallpaperDescription {
}
