/*
 * Decides how the app offers a wallpaper. It asks the package manager whether any activity handles
 * an image ATTACH_DATA intent or ACTION_SET_WALLPAPER, and it can open the system picker through a
 * titled chooser. The queries go through MivorioApplication.getInstance(), so the application must
 * already be created.
 */
package com.mivorio.dev430081.app522244;

import android.app.Activity;
import android.content.Intent;

final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /** Some installed app handles "Set as" (ATTACH_DATA) for images. */
    static boolean supportsSetAs() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Some installed app handles ACTION_SET_WALLPAPER, the system's wallpaper picker. */
    static boolean hasSetAsFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void showSetAsFallback(Activity activity) {
        // The picker is wrapped in a chooser titled set_as_chooser_title, which the fallback test
        // checks.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // Flags of 0 list every matching activity, not only default ones; an empty list means
        // nothing would handle the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
