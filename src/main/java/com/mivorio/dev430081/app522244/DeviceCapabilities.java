/*
 * Reports whether the device refuses wallpapers, reading WallpaperManager through the application
 * instance, so it must not run before MivorioApplication.onCreate has stored that instance.
 */
package com.mivorio.dev430081.app522244;

import android.app.WallpaperManager;
import android.os.Build;

final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True when the device can't take a wallpaper. */
    static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Before API 24 (N) neither check exists, so older devices always count as able to take a
        // wallpaper.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (!manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed());
    }
}
