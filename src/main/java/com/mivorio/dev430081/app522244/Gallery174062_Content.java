/*
 * Shows a swipeable set of photos from the app's asset gallery, with one page for each entry of
 * the photo-file string array and captions that the user can toggle for all pages at once. A pager
 * adapter builds each page's fragment from the parallel file, title and caption arrays. It also
 * keeps weak references by position, so the activity can push the caption state to pages that are
 * already live. Share and set-as-wallpaper are reachable from both the options menu and the
 * context menu and act on the current page. Wallpaper first checks for storage-write permission,
 * then either streams the asset to WallpaperManager or copies it to the public Pictures folder,
 * registers it with MediaStore and offers an attach-data chooser. A broadcast receiver shows a
 * success toast for a wallpaper change that arrives while this activity's pending flag is raised.
 */
package com.mivorio.dev430081.app522244;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev430081.app522244.ads.AdSlot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery174062_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each request so the rationale dialog's listener can reuse it;
     * onRequestPermissionsResult matches that same value in its case 2.
     */
    private int permissionRequestCode;
    int currentPosition = -1;
    private boolean restoreIndexEnabled = true;
    /**
     * Fixed once per instance at construction. When false, it hides the wallpaper menu entries and
     * makes setAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsByDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while the
     * activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // Set while a wallpaper change started by this activity is awaiting confirmation.
    private boolean wallpaperPending = false;
    /**
     * Starting value only; onCreate and onRestoreInstanceState replace it with the saved state
     * when there is one.
     */
    private boolean captionsVisible = captionsByDefault;
    private ImageLoader imageLoader = null;

    /**
     * When write permission is already granted, sets the current page as wallpaper right away.
     * Otherwise it requests the permission, showing the rationale dialog first if the system asks
     * for one. A granted result resumes in onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests; negative, neutral and any other
                        // value dismiss without requesting.
                        switch(which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery174062_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery174062_Content.this.permissionRequestCode);
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // The literal 2 must match permissionRequestCode and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }

    }

    /**
     * Positions outside 0..count-1 are ignored; for example, onPageScrolled on the last page
     * passes position+1, which equals count. Fetching through instantiateItem also refreshes the
     * adapter's weak-reference map for that position.
     */
    private void updatePhotoFragment(int position, boolean showCaptions, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if(fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page being left and the next one (position+1) are both brought in
        // line with the caption state without animation, so the incoming page never shows a stale
        // state.
        this.updatePhotoFragment(position, this.captionsVisible, false);
        this.updatePhotoFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.currentView = null;
        this.updatePhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery174062_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart; any other style id
     * is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        if(id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            return id == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : id;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The up/parent target counts as reachable only when the theme helper reports "material"
        // support.
        return themeHelper.supportsTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu assigns: 1 is wallpaper and 3 is share.
     * Group 2 is consumed with no action. Every "break handled" jumps past the super call and
     * returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position;
        handled: {
            position = this.pager.getCurrentItem();
            if(position != -1) {
                switch(item.getGroupId()) {
                    case 1:
                        if(this.wallpaperEnabled) {
                            this.setWallpaperWithPermission();
                        }
                        break handled;
                    case 2:
                        break handled;
                    case 3:
                        if(this.shareEnabled) {
                            Intent intent = this.createShareIntent(position);
                            if(intent != null) {
                                this.startActivity(intent);
                            }
                        }
                        break handled;
                    default:
                        break;
                }
            }

            // Reached only for unknown groups or when the pager reports position -1.
            return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The caption state is settled before the adapter exists, so the first fragments built by
     * getItem already carry it. The receiver registered here is the one onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery174062_activity_title);
        boolean captionState;
        if(savedInstanceState != null) {
            // Falls back to showing captions when the bundle lacks the key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = this.captionsByDefault;
        }

        this.captionsVisible = captionState;
        this.imageLoader = ImageLoader.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        int viewPagerGap = 16;
        // 16 dp page gap converted to pixels, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewPagerGap, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // An "index_position" extra selects the opening page; a missing extra or -1 leaves the
        // pager on its first page.
        if(this.restoreIndexEnabled) {
            Bundle extras = this.getIntent().getExtras();
            int newContentPosition = -1;
            if(extras != null) {
                newContentPosition = extras.getInt("index_position", -1);
            }

            if(newContentPosition != -1) {
                // The false argument jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(newContentPosition, false);
            }
        }

        // onDelayedAdLoad repeats this same call for the same slot.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    /**
     * The group ids here must stay in step with the switch in onContextItemSelected. Each entry is
     * added only while its feature flag is on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Entries from the menu resource are removed when their feature is off: captions when
     * captionsByDefault is false, wallpaper when wallpaperEnabled is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsByDefault) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            // Share is added in code rather than from the menu resource.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                // Keeps share as a toolbar action instead of letting it fall into the overflow
                // menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Share, the captions toggle and wallpaper are handled here; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                result = true;
                break;
            case R.id.captions:
                // Toggling captions animates only the current page; every other live page switches
                // instantly. Pages not created yet pick up captionsVisible when getItem builds
                // them.
                this.captionsVisible = !this.captionsVisible;
                int currentPage = this.pager.getCurrentItem();
                this.updatePhotoFragment(currentPage, this.captionsVisible, true);

                for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    // An entry can be missing or cleared by destroyItem; get() then yields null
                    // and that page is skipped.
                    WeakReference<Fragment> adaptedFragment = this.pagerAdapter.fragments.get(i);
                    PhotoViewerFragment fragment = adaptedFragment == null ? null : (PhotoViewerFragment)adaptedFragment.get();
                    if(i != currentPage && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }

                result = true;
                break;
            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2 is handled here. It checks just the first grant result, so a denial or an empty
     * result from a cancelled request leaves the wallpaper untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Uses the same "CaptionState" key as onSaveInstanceState and onCreate, defaulting to true
     * when the key is absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption toggle so recreation keeps it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Builds an ACTION_SEND for image/jpeg whose stream is the app's file-asset provider URI
     * followed by the asset-relative path, and wraps it in a chooser. Returns null when sharing is
     * off or the index has no path.
     */
    private Intent createShareIntent(int photoIndex) {
        if(this.shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String filename = this.getPhotoPath(photoIndex);
            if(filename != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev430081.app522244.provider.FileAssetProvider/" + filename));
            } else {
                shareIntent = null;
            }

            if(shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a page index to an asset-relative path under the gallery folder. For example, an entry
     * "a.jpg" yields the folder plus "/a.jpg". An index of -1, an index equal to the array length,
     * or a blank entry yields an empty path.
     */
    private String getPhotoPath(int photoIndex) {
        String filePath = "";
        String[] paths = this.getResources().getStringArray(R.array.Gallery174062_photo_files);
        if(photoIndex >= 0 && photoIndex < paths.length && !"".equals(paths[photoIndex])) {
            filePath = "Gallery174062/gallery_856862_430081_174062/" + paths[photoIndex];
        }

        return filePath;
    }

    private Uri saveImageToPictures(int photoIndex, boolean isWallpaper) {
        String filename = this.getPhotoPath(photoIndex);
        File dstFile = null;
        if(filename != "") {
            // The path is parsed only to take its last segment; for example, "dir/sub/photo.png"
            // gives the name "photo.png" and the extension ".png".
            Uri src = Uri.parse(filename);
            if(src != null) {
                String extension;
                String name = src.getLastPathSegment();
                extension = name.substring(name.lastIndexOf("."));
                if(isWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }

                    // Wallpaper copies keep the asset's extension but take the base name
                    // "wallpaper", so repeated saves become wallpaper.png, wallpaper1.png and so
                    // on.
                    name = "wallpaper";
                } else if(name != null && !"".equals(name)) {
                    extension = name.substring(name.lastIndexOf("."));
                } else {
                    extension = ".jpg";
                    name = "image";
                }

                File folder;
                // From API 8 onward the public Pictures directory comes from Environment; older
                // builds compose the same path from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motivational Quotes Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motivational Quotes Wallpapers");
                }

                if(!folder.exists()) {
                    folder.mkdirs();
                }

                String folderPath = folder.getAbsolutePath();
                String fileUriString = null;
                if(folderPath != null) {
                    fileUriString = buildUniqueFileUri(folderPath, name, extension);
                }

                Uri fileUri = null;
                if(fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    if(fileUri != null) {
                        dstFile = new File(fileUri.getPath());
                    }
                }

                if(dstFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the toast branch
                        // below.
                        copyAssetToFile(this.getResources().getAssets().openFd(filename), dstFile);
                        // The scan request lets MediaStore index the new file, which the _data
                        // query in setAsWallpaper depends on.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Copies through an 8 KB buffer until read returns -1, then closes both streams in finally.
     * Failures are logged and rethrown, so the caller decides how to report them.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int read;
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFileUri(String basePath, String suggestedName, String fileExtension) {
        String baseInstanceName = suggestedName + fileExtension;
        File testInstance = new File(basePath, baseInstanceName);

        // The update part rebuilds testInstance after each rename, so exists() always checks the
        // newest candidate name.
        for(int i = 0; testInstance.exists(); testInstance = new File(basePath, baseInstanceName)) {
            baseInstanceName = suggestedName + (i + 1) + fileExtension;
            ++i;
        }

        return "file://" + basePath + File.separator + baseInstanceName;
    }

    /**
     * Takes one of two routes. Pre-Gingerbread devices without set-as support stream the asset
     * straight into WallpaperManager. All others save a copy, resolve a MediaStore URI for it and
     * open an attach-data chooser. If no app handles that chooser, it uses the WallpaperCompat
     * fallback or else streams the asset directly.
     */
    private void setAsWallpaper(int photoIndex) {
        if(this.wallpaperEnabled) {
            // Older devices set the wallpaper directly from the asset stream.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAs()) {
                String wallpaperPath = this.getPhotoPath(photoIndex);
                if(wallpaperPath != "") {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast it
                        // triggers finds the flag and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream wallpaperInputStream = this.getResources().getAssets().open(wallpaperPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                        } finally {
                            wallpaperInputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        // Lowering the flag keeps a later unrelated wallpaper change from showing
                        // the success toast.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(this.wallpaperEnabled) {
                String srcPath = this.getPhotoPath(photoIndex);
                if(srcPath != "") {
                    // Passes wallpaperEnabled, which is true on this route, so the saved copy is
                    // named "wallpaper".
                    Uri savedFileUri = this.saveImageToPictures(photoIndex, this.wallpaperEnabled);
                    File savedFile = new File(savedFileUri.getPath());
                    String absolutePath = savedFile.getAbsolutePath();
                    String[] projection = new String[]{MediaStore.Images.Media._ID};
                    // Looks up the saved file's MediaStore row by its absolute path; the scan
                    // requested in saveImageToPictures may or may not have indexed it yet.
                    Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{absolutePath}, null);
                    Uri rawUri = null;
                    if(cur != null && cur.moveToFirst()) {
                        int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
                        int imageId = cur.getInt(idColumn);
                        // Builds the item URI from the row id; for example, id 42 becomes
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        rawUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if(savedFile.exists()) {
                        // When no row was found but the file exists, inserting a row that holds
                        // just the DATA path yields a content URI directly.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        rawUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if(cur != null) {
                        cur.close();
                    }

                    if(rawUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String mimeType = "image/*";
                        attachIntent.setDataAndType(rawUri, mimeType);
                        attachIntent.putExtra("mimeType", mimeType);
                        // The read and write grants let the receiving app open the image URI.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if(WallpaperCompat.hasSetAsFallback()) {
                                WallpaperCompat.showSetAsFallback(this);
                            } else {
                                try {
                                    if(srcPath != "") {
                                        try {
                                            // Same pending-flag handshake as the direct route, so
                                            // the receiver can confirm the change.
                                            this.wallpaperPending = true;
                                            InputStream assetStream = this.getResources().getAssets().open(srcPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(assetStream);
                                            } finally {
                                                assetStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The page count is the length of the photo-file array. fragments holds a weak reference per
     * position: instantiateItem fills it, destroyItem clears it, and the activity walks it to push
     * caption changes.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its referent is cleared, so the caption loop in
            // onOptionsItemSelected sees null and skips the page.
            WeakReference<Fragment> oldFragment = this.fragments.get(position);
            if(oldFragment != null) {
                oldFragment.clear();
            }

        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call rather than caching its length.
            return Gallery174062_Content.this.getResources().getStringArray(R.array.Gallery174062_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery174062_Content.this.getResources();
            PhotoViewerFragment result = null;
            if(resources != null) {
                String[] photos = resources.getStringArray(R.array.Gallery174062_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery174062_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery174062_photo_captions);
                if(photos != null && titles != null && captions != null) {
                    String photoPath = "Gallery174062/gallery_856862_430081_174062/" + photos[position];
                    result = PhotoViewerFragment.newInstance(photoPath, titles[position], captions[position], Gallery174062_Content.this.captionsVisible, Gallery174062_Content.this.imageLoader);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> oldFragment = this.fragments.get(position);
                if(oldFragment != null) {
                    oldFragment.clear();
                }

                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    /**
     * Receives every wallpaper-changed broadcast while registered but toasts only when this
     * activity raised wallpaperPending. Lowering the flag after the toast gives one confirmation
     * per change.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery174062_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery174062_Content.this.wallpaperPending = false;
            }

        }
    }
}
