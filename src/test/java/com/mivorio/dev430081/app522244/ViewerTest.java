/*
 * Checks the photo viewer activity. It covers which page the viewer opens on, what that page
 * shows, its black detail background, the captions toggle across live, later and recreated pages,
 * and Up navigation to the index. open and page are shared with the share and wallpaper tests.
 */
package com.mivorio.dev430081.app522244;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Before
    public void setUp() throws Exception {
        Host.resetGlide();
    }

    /**
     * A null position leaves out the index_position extra, so the viewer uses its default.
     */
    static ActivityController<Gallery174062_Content> open(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery174062_Content.class);
        if (position != null) intent.putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery174062_Content.class, intent).setup().visible();
    }

    static View page(Gallery174062_Content activity, int position) {
        // This reads the fragment the adapter holds for that position. Only pages the pager has
        // created have one, and by default ViewPager keeps just the current page and one on each
        // side.
        return activity.pagerAdapter.fragments.get(position).get().getView();
    }

    @Test
    public void opensOnTheChosenPhotoWithItsTitleCaptionAndPinnedStyle() throws Exception {
        Gallery174062_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        // Position 2 is titled Blue, and its caption is the same entry of
        // Gallery174062_photo_captions.
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery174062_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        Host.idleUntil(() -> photo.getDrawable() != null);
        // The pixel is compared within a delta because JPEG decoding isn't exact.
        assertEquals(Color.rgb(0x19, 0x76, 0xD2), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10), 0x030303);

        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The viewer's detail style must give a black window background.
        assertEquals(Color.BLACK, background.data);
    }

    @Test
    public void withoutThePositionItOpensOnTheFirstPhoto() {
        // Without the extra the pager starts at position 0, which is titled Red.
        Gallery174062_Content activity = open(null).get();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Red", ((TextView) page(activity, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleReachesCurrentAndLivePagesAndSurvivesRecreation() {
        ActivityController<Gallery174062_Content> controller = open(1);
        Gallery174062_Content activity = controller.get();
        // The toggle hides captions on the current page with a fade.
        shadowOf(activity).clickMenuItem(R.id.captions);
        View current = page(activity, 1).findViewById(R.id.caption_panel);
        View neighbour = page(activity, 2).findViewById(R.id.caption_panel);
        assertEquals(View.GONE, current.getVisibility());
        assertNotNull("fades", current.getAnimation());
        // The neighbour page, already created, changes too, but without an animation.
        assertEquals(View.GONE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());

        // Page 3 is created only now and must still start hidden.
        activity.pager.setCurrentItem(3, false);
        assertEquals(View.GONE, page(activity, 3).findViewById(R.id.caption_panel).getVisibility());

        // recreate() destroys and rebuilds the activity. The hidden state must survive it, and the
        // next toggle must show the captions again.
        activity = controller.recreate().get();
        assertEquals(View.GONE, page(activity, 3).findViewById(R.id.caption_panel).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 3).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void upStartsTheIndexAndFinishesWhileTheIndexOffersNoUp() {
        Gallery174062_Content activity = open(1).get();
        // The viewer names a reachable parent, so the Up arrow shows.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery174062.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // After starting the index, the viewer must also be finishing.
        assertTrue(activity.isFinishing());

        Gallery174062 index = Robolectric.buildActivity(Gallery174062.class).setup().get();
        // The index offers no Up, so the arrow bit is clear.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
