/*
 * Reads the primary colour from a context's theme.
 */
package com.mivorio.dev430081.app522244;

import android.content.Context;
import android.util.TypedValue;

final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The colorPrimary of the context's theme. */
    static int resolveTheme(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs=true follows a reference to a colour resource, so value.data holds the final
        // ARGB colour.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
