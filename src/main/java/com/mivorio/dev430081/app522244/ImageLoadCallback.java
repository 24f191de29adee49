/*
 * Guards against stale image loads: the caller tags the view with the path before starting a load,
 * and the callback shows the drawable only if that tag is unchanged when the result arrives.
 */
package com.mivorio.dev430081.app522244;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded drawable only while the view's tag still names its path, so a view recycled for
 * another photo keeps the picture it now expects.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the load as done, so a second delivery for the same path no
            // longer matches.
            view.setTag(null);
        }
    }
}
