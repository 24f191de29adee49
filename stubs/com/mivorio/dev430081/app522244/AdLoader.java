// Stand-in, not the real code: see README, stubs/.
package com.mivorio.dev430081.app522244;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev430081.app522244.ads.AdSlot;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad is loaded, and the ad layout
 * stays empty and hidden.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, null);
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdSlot slot) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
