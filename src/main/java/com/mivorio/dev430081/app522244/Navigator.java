/*
 * The one place through which the app starts activities; it only forwards to
 * Activity.startActivity, so the intent's flags are kept as given.
 */
package com.mivorio.dev430081.app522244;

import android.app.Activity;
import android.content.Intent;

final class Navigator {
    private Navigator() {
    }

    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
