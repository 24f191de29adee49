/*
 * Checks setting a photo as wallpaper from the index and from the viewer. The usual path writes
 * the photo into a folder under Pictures, registers the copy in MediaStore and offers its row to a
 * "Set as" chooser. That path needs WRITE_EXTERNAL_STORAGE, requested with code 2 and sometimes
 * after a rationale dialog. Other tests cover a blank photo entry, a device with no "Set as" app
 * (direct set with one toast, or the system picker), and a device that takes no wallpaper.
 */
package com.mivorio.dev430081.app522244;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Permissions are granted on this application's shadow, and every activity in the test checks
     * against it.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    private static View thumbnail(Gallery174062 index, int position) {
        // Returns the laid-out cell at that position, which is the view a long press would target.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static void wallpaperFromContextMenu(Activity activity, View view) {
        // Builds the menu as a long press would, then selects its wallpaper item.
        activity.onContextItemSelected(Host.item(Host.contextMenu(view), R.string.photo_context_menu_wallpaper));
    }

    /** The copy in Pictures holds the photo, and "Set as" is offered on its MediaStore row. */
    private void assertSetAsOffered(Activity activity, String photo, String copy) throws Exception {
        // Copies go into the public Pictures directory under a fixed folder. The caller names the
        // expected file, because repeated sets produce numbered names.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Motivational Quotes Wallpapers/" + copy);
        try (InputStream asset = activity.getAssets().open(ShareTest.PHOTOS + photo)) {
            // The copy must be byte-identical to the asset.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The trailing row id is stripped, so only the MediaStore images collection is compared.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The newest insert must register this copy's path, which ties the chooser's row to the
        // file.
        assertEquals(file.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void indexSetsTheLongPressedPhotoWhenGranted() throws Exception {
        // The permission is granted up front, so no prompt appears and the set happens at once.
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery174062 index = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        // Position 2 maps to photo3.jpg.
        wallpaperFromContextMenu(index, thumbnail(index, 2));
        assertSetAsOffered(index, "photo3.jpg", "wallpaper.jpg");
    }

    @Test
    public void viewerRequestsThePermissionThenSetsThePhotoOnScreen() throws Exception {
        Gallery174062_Content viewer = ViewerTest.open(1).get();
        // Without the permission, the viewer asks for it instead of copying.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Both steps are needed: the shadow answers later permission checks, and the result
        // callback makes the viewer carry out the set.
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsOffered(viewer, "photo2.jpg", "wallpaper.jpg");

        // A second set, from the long-press menu, finds wallpaper.jpg already taken and writes
        // wallpaper1.jpg.
        wallpaperFromContextMenu(viewer, ViewerTest.page(viewer, 1).findViewById(R.id.photo));
        assertSetAsOffered(viewer, "photo2.jpg", "wallpaper1.jpg");
    }

    @Test
    public void indexAsksWithARationaleAndSetsTheRememberedPhotoOnceGranted() throws Exception {
        // This forces the rationale dialog to appear before the request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery174062 index = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        wallpaperFromContextMenu(index, thumbnail(index, 3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale leads to the permission request, which is waited for on the
        // looper before it is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> shadowOf(index).getLastRequestedPermission() != null);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(index).getNextStartedActivity(); // the system's permission prompt

        // A denial must start nothing.
        index.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The later grant sets photo4.jpg, the photo long-pressed at position 3 before the dialog,
        // so the choice must be kept through the whole exchange.
        index.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsOffered(index, "photo4.jpg", "wallpaper.jpg");
    }

    /** The index with a blank first entry in its photo files, a new empty string as resources give it. */
    public static class IndexWithBlankPhoto extends Gallery174062 {
        /**
         * Only this activity's Resources are replaced; the wrapper reuses the real assets, display
         * metrics and configuration.
         */
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    String[] array = super.getStringArray(id);
                    // Only the photo files array changes: entry 0 is replaced, while the other
                    // arrays, such as the thumbnail files, stay as they are.
                    if (id == R.array.Gallery174062_photo_files) array[0] = new String();
                    return array;
                }
            };
        }
    }

    @Test
    public void aBlankPhotoEntryIsNeitherSetNorShared() {
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery174062 index = Robolectric.buildActivity(IndexWithBlankPhoto.class).setup().visible().get();
        wallpaperFromContextMenu(index, thumbnail(index, 0));
        // Share is tried on the same cell, and neither action may start anything.
        index.onContextItemSelected(Host.item(Host.contextMenu(thumbnail(index, 0)), R.string.photo_context_menu_share));
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void withNoSetAsAppTheIndexSetsItDirectlyAndToastsOnce() throws Exception {
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric now resolves started intents against the package manager, where nothing
        // handles ATTACH_DATA.
        shadowOf(application).checkActivities(true);
        Gallery174062 index = Robolectric.buildActivity(Gallery174062.class).setup().visible().get();
        wallpaperFromContextMenu(index, thumbnail(index, 0));
        // With no "Set as" app, the index sets the system wallpaper itself.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast waits for the wallpaper-changed broadcast rather than appearing when the
        // wallpaper is set.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // One looper pass delivers the second broadcast, which must not show another toast.
        Host.idleUntil(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The viewer on a device where nothing takes "Set as" (ATTACH_DATA): starting it fails. */
    public static class ViewerWithNoSetAsApp extends Gallery174062_Content {
        @Override
        public void startActivity(Intent intent) {
            // Reads the intent wrapped by the chooser; throwing for ATTACH_DATA mimics a device
            // where nothing takes "Set as".
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (Intent.ACTION_ATTACH_DATA.equals(target.getAction())) throw new ActivityNotFoundException();
            super.startActivity(intent);
        }
    }

    @Test
    public void withNoSetAsAppTheViewerFallsBackToTheWallpaperPicker() throws Exception {
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // An activity registered for ACTION_SET_WALLPAPER gives the fallback check a handler to
        // find.
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        // Built without a position extra, so the viewer opens on the first photo.
        Gallery174062_Content viewer = Robolectric.buildActivity(ViewerWithNoSetAsApp.class).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(viewer.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aDeviceThatCantTakeAWallpaperIsNotOfferedOne() {
        // With wallpapers unsupported, DeviceCapabilities reports that the device can't take one.
        shadowOf(WallpaperManager.getInstance(application)).setIsWallpaperSupported(false);
        Gallery174062_Content viewer = ViewerTest.open(0).get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder menu = Host.contextMenu(ViewerTest.page(viewer, 0).findViewById(R.id.photo));
        // Only the share item remains in the context menu.
        assertEquals(1, menu.size());
        assertEquals(viewer.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle().toString());
    }
}
