/*
 * Exercises the photo index. It checks that every cell gets its thumbnail and loses its pending
 * tag, that a tap starts the viewer at that position, and that ImageLoadCallback ignores a result
 * for a path its view no longer expects.
 */
package com.mivorio.dev430081.app522244;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private Gallery174062 activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Glide's singletons must be dropped before the activity starts loading, or they would
        // still use the previous test's application.
        Host.resetGlide();
        activity = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void everyCellShowsItsThumbnailDecodedAsArgb8888() throws Exception {
        String[] files = activity.getResources().getStringArray(R.array.Gallery174062_photo_index_files);
        // The test expects every photo file to have a laid-out cell at this screen size.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail loads on Glide's threads, so the looper is pumped separately for each
            // cell.
            Host.idleUntil(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // A null tag shows that the callback both matched the path and cleared it.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        // Position 2 is the third cell, and the viewer must receive the same zero-based index.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery174062_Content.class.getName(), started.getComponent().getClassName());
        // Masking isolates CLEAR_TOP, so any other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aDrawableForAPathTheViewNoLongerExpectsIsNotShown() {
        ImageView view = new ImageView(activity);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.setTag("b.jpg");
        // The view expects b.jpg, so the a.jpg result is dropped and the tag stays.
        new ImageLoadCallback(view, "a.jpg").onDrawableLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        // The matching path is shown and its tag cleared.
        new ImageLoadCallback(view, "b.jpg").onDrawableLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }
}
