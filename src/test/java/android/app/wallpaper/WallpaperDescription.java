package android.app.wallpaper;

/**
 * Test stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
 * android-all 35 lacks. Nothing uses it; it only lets WallpaperManager.getInstance load.
 */
public final class WallpaperDescription {
}
