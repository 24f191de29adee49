/*
 * Checks sharing from both screens and the content provider that serves shared photos. A share
 * goes out as an ACTION_SEND chooser whose stream URI is the provider authority followed by the
 * photo's asset path. A receiving app must be able to query, type and read that URI, while a
 * missing file gives no size column and a FileNotFoundException.
 */
package com.mivorio.dev430081.app522244;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The asset folder holding photo1.jpg, photo2.jpg and so on; the same string forms both the
     * asset path and the tail of the content URI, and WallpaperTest reuses it.
     */
    static final String PHOTOS = "Gallery174062/gallery_856862_430081_174062/";
    /**
     * The content URI prefix: the provider's authority under the app's package.
     */
    static final String PROVIDER = "content://com.mivorio.dev430081.app522244.provider.FileAssetProvider/";

    private static void assertSharesPhoto(Activity activity, String file) {
        // This takes and removes the next recorded started intent, so each share is checked in the
        // order it was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser only wraps the real intent, which carries the type and the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + PHOTOS + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void indexSharesTheLongPressedPhoto() {
        Gallery174062 activity = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Position 1 is the second cell, whose file is photo2.jpg: positions count from 0 while
        // file names count from 1.
        ContextMenuBuilder menu = Host.contextMenu(grid.getChildAt(1));
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        // Looked up only to check that the wallpaper item is present; Host.item throws if it is
        // missing.
        Host.item(menu, R.string.photo_context_menu_wallpaper);
        activity.onContextItemSelected(Host.item(menu, R.string.photo_context_menu_share));
        assertSharesPhoto(activity, "photo2.jpg");
    }

    @Test
    public void viewerSharesThePhotoOnScreenFromToolbarAndLongPress() {
        // Position 3 shows photo4.jpg, and the toolbar share acts on the page on screen.
        Gallery174062_Content activity = ViewerTest.open(3).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesPhoto(activity, "photo4.jpg");

        // A long press on that same page must share the same file.
        ContextMenuBuilder menu = Host.contextMenu(ViewerTest.page(activity, 3).findViewById(R.id.photo));
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        activity.onContextItemSelected(Host.item(menu, R.string.photo_context_menu_share));
        assertSharesPhoto(activity, "photo4.jpg");
    }

    @Test
    public void receivingAppReadsTheSharedPhotoAndMissingFilesFail() throws Exception {
        // The activity only supplies a ContentResolver and the assets.
        Activity activity = Robolectric.buildActivity(Gallery174062.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo1.jpg");
        byte[] expected;
        // The asset bytes are the reference that every read through the provider must match.
        try (InputStream asset = activity.getAssets().open(PHOTOS + "photo1.jpg")) {
            expected = asset.readAllBytes();
        }
        // A receiving app reads the file's name, size and type through this query.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            // SIZE must equal the asset's length in bytes.
            assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(expected, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(expected, in.readAllBytes());
        }

        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing file the query still returns a cursor, but without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the requested URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
