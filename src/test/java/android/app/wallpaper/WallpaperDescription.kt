// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this class, which first comes with SDK 36;
// under SDK 35 the shadow can't load without it. Nothing here uses it.
package android.app.wallpaper

/**
 * Declared in the platform's own package so the name resolves on the test classpath. It has no
 * members.
 */
class WallpaperDescription
