package android.app.wallpaper;

/**
 * Test-side stand-in: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35 jar lacks.
 */
public final class WallpaperDescription {}
