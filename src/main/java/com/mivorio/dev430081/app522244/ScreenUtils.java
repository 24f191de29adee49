/*
 * Screen queries used for sizing the grid: whether the configuration is landscape, and a width
 * that stays the same when the screen rotates.
 */
package com.mivorio.dev430081.app522244;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

final class ScreenUtils {
    private ScreenUtils() {
    }

    static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The shorter side of the display, in px. */
    static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is used so that portrait and landscape give the same value: a 640x360
        // px display yields 360 either way.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
