package android.app.wallpaper;

/**
 * Test-only: Robolectric at sdk 35 loads WallpaperManager, which names this class that its
 * android-all lacks.
 */
public class WallpaperDescription {
}
