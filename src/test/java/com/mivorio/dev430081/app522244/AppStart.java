/*
 * Runs the app without a device. Robolectric resolves the package's launcher intent from the
 * merged manifest and drives that activity through creation to a visible window. It then pumps the
 * main looper until every laid-out grid cell shows its thumbnail. The decor view is drawn into a
 * bitmap and saved as a PNG, and the toolbar title and thumbnail count are printed to stdout.
 */
package com.mivorio.dev430081.app522244;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start here (README), not a test: launches the manifest's MAIN/LAUNCHER activity in
 * Robolectric as Android would, waits for the thumbnails, writes target/start-screen.png and
 * prints the screen's title and how many thumbnails show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Native graphics mode makes draw() paint real pixels, and the qualifiers fix a 360x640 dp
        // screen at xhdpi, so the PNG is 720x1280 px.
        Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no MAIN/LAUNCHER activity, in which case the next
        // line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the views measure and lay out; without it the grid
        // would have no children to wait for.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Both conditions are needed, because with zero children the count check alone would pass
        // at once.
        Host.idleUntil(() -> grid.getChildCount() > 0 && shownThumbnails(grid) == grid.getChildCount());

        View screen = activity.getWindow().getDecorView();
        // getWidth and getHeight are only meaningful after layout, which the wait above ensures.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Thumbnails shown: " + shownThumbnails(grid));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static int shownThumbnails(RecyclerView grid) {
        int shown = 0;
        // Only cells that are laid out count, not every item in the adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) shown++;
        }
        return shown;
    }
}
