// Stand-in, not the real code: see README, stubs/.
package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this class, which
 * android-all 35 lacks, so WallpaperManager.getInstance fails without it. Empty on purpose.
 */
public final class WallpaperDescription {
}
