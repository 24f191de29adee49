/*
 * Checks that in landscape ColumnGridLayoutManager replaces its starting span count with the count
 * whose columns come nearest a width derived from the screen's shorter side. It also checks that
 * the manager recomputes from the starting count each time the RecyclerView is attached again.
 */
package com.mivorio.dev430081.app522244;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void inLandscapeItTakesTheColumnCountNearestTheReferenceColumnWidth() {
        // The activity only supplies a themed context; its content is replaced by the bare
        // RecyclerView below.
        Activity activity = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        activity.setContentView(recycler);
        // This runs the posted layout pass, so the recycler has a width and the manager has
        // measured it.
        shadowOf(Looper.getMainLooper()).idle();
        // 640 px wide, reference 360 / 3 = 120: 5 columns of 128 are nearest.
        assertEquals(640, recycler.getWidth());
        assertEquals(5, layoutManager.getSpanCount());
        // Reattaching starts again from the given count, not from the 5 already applied.
        activity.setContentView(new View(activity));
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, layoutManager.getSpanCount());
    }
}
