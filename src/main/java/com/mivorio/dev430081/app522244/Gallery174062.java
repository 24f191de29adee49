/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. onCreate sizes the grid from the display and binds
 * PhotoAdapter. Its ThumbnailHolder items pass taps to openPhotoDetail and build the context menu
 * that onContextItemSelected handles. The wallpaper action first checks storage write permission,
 * resuming in onRequestPermissionsResult after a grant. It then either streams the asset straight
 * into WallpaperManager, or copies it to the public Pictures directory, gets a media-store URI and
 * offers a "Set as" chooser. The wallpaperSetPending flag is shared with a receiver registered in
 * onCreate and unregistered in onDestroy, which shows a toast once when the system reports a
 * wallpaper change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery174062 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * These constants decide which context-menu entries ThumbnailHolder adds and whether the menu
     * handlers act; wallpaperEnabled is fixed once, when the class loads.
     */
    private static final boolean shareEnabled = true;
    private static final boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static final MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Request code used by the rationale dialog's permission request; it is set to 2 before the
     * dialog is shown, so the result reaches case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position saved while a permission request is outstanding, so applyWallpaper can
     * resume on the same photo after a grant.
     */
    private int selectedPosition;
    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int colorTheme = -1;
    private int lastIndex = -1;
    /**
     * Raised just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperChangeReceiver, so the success toast only follows a change started from this
     * screen.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * itemWidth and columnCount are computed from the display in onCreate; itemWidth becomes the
     * side of each square thumbnail.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list with
     * no decoration.
     */
    private int layoutMode = 1;

    private Uri copyImageToGallery(int index, boolean isWallpaper) {
        Uri uri = null;
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            Uri asset = Uri.parse(assetPath);
            if (asset != null) {
                // The last path segment is the asset file name; ext keeps the dot, so "sunset.png"
                // gives ".png".
                String fileName = asset.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper copy, "sunset.png" is saved as wallpaper.png, and repeated sets
                // give wallpaper1.png, wallpaper2.png and so on through uniqueFileUri.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
                // From API 8 the public Pictures directory API is used; older releases build the
                // same folder by hand under the external storage root.
                File dest = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                        new File(Environment.getExternalStoragePublicDirectory (
                                Environment.DIRECTORY_PICTURES), File.separator + "Motivational Quotes Wallpapers")
                                :
                        new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motivational Quotes Wallpapers");


                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream in copyAssetToFile throws and the catch below shows the failure
                // toast.
                if (!dest.exists())
                    dest.mkdirs();
                String newImagePath = dest.getAbsolutePath();
                if (newImagePath != null) {
                    newImagePath = uniqueFileUri(newImagePath, fileName, ext);
                }

                Uri newImageUri = null;
                File imageFile = null;
                if (newImagePath != null) {
                    newImageUri = Uri.parse(newImagePath);
                    if (newImageUri != null)
                        imageFile = new File(newImageUri.getPath());
                }

                if (imageFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), imageFile);
                        // The scan broadcast lets the media store add the new file, which
                        // applyWallpaper then looks up by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                uri = newImageUri;
            }
        }

        return uri;
    }

    private static String uniqueFileUri(String targetLocation, String fileName, String ext) {
        int sequence = 0;
        String name = fileName + ext;

        File file = new File(targetLocation, name);
        while (file.exists()) {
            name = fileName + (++sequence) + ext;
            file = new File(targetLocation, name);
        }
        return "file://" + targetLocation + File.separator + name;
    }

    /**
     * Streams every byte of the asset into destination through an 8192-byte buffer, creating or
     * truncating the file. IOExceptions are logged and thrown again so callers can report the
     * failure; the streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            // read returns -1 at end of stream, and only the count actually read is written, so
            // the last partial chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output also flushes its last bytes, so the file is complete
                // only once this close has run.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Maps a grid position to an asset path by indexing the photo_files string array; an empty
     * entry gives "", which callers treat as no photo. The adapter draws thumbnails from
     * photo_index_files instead, so the two arrays must list the same photos in the same order for
     * a position to reach the right file.
     */
    private String getPhotoAssetPath(int i) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery174062_photo_files);
        if (!"".equals(photoFiles[i]))
            path = "Gallery174062/gallery_856862_430081_174062/" + photoFiles[i];
        return path;
    }

    /**
     * Sets the photo at index as wallpaper by one of two routes. Before API 9, when
     * WallpaperCompat reports no "Set as" support, the asset is streamed directly into
     * WallpaperManager. Otherwise the photo is copied to public storage and a media-store content
     * URI is found or created for it. That URI goes to an ATTACH_DATA chooser; if no app takes it,
     * a fallback picker or the direct stream route is used.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAs()) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                try {
                    // The flag goes up before setStream so that the wallpaper-changed broadcast
                    // raised by the write finds it set and shows the success toast.
                    wallpaperSetPending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // wallpaperEnabled is true on this branch, so the copy is named "wallpaper" with
                // the asset's extension.
                Uri imageUri = copyImageToGallery(index, wallpaperEnabled);
                File imageFile = new File(imageUri.getPath());
                String fileUri = imageFile.getAbsolutePath();
                // Looks for a media-store row whose data column equals the copy's absolute path; a
                // match gives a content URI built from the row's _ID.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{fileUri}, null);
                Uri uri = null;
                if (cur != null && cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = cur.getInt(columnIndex);
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // With no row yet, for example before the scanner has finished, a row is
                    // inserted directly for the file so there is a content URI to hand over.
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fileUri);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cur != null)
                    cur.close();

                if (uri != null) {
                    // ATTACH_DATA with an image MIME type is the "Set as" action; the grant flags
                    // let the receiving app open the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chIntent);
                    } catch (ActivityNotFoundException e) {
                        // If nothing handles ATTACH_DATA, either the fallback picker is shown or the
                        // wallpaper is set from the asset, with the same pending-flag handling as
                        // the direct path.
                        if (WallpaperCompat.hasSetAsFallback()) {
                            WallpaperCompat.showSetAsFallback(this);
                        } else {
                            // No activity can handle "Set as", so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    wallpaperSetPending = true;
                                    InputStream in = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e2) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code 2 is the storage write request made from the wallpaper menu action. A grant
     * resumes with the position saved in selectedPosition; a denial or an empty result array does
     * nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position and the group id is the action: 1 is wallpaper, 3 is
        // share. NO_POSITION comes from a holder that was no longer bound when the menu was built.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    // Writing the copy to public storage needs WRITE_EXTERNAL_STORAGE, so the
                    // position is saved first, and applyWallpaper runs now or later from
                    // onRequestPermissionsResult.
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // After an earlier denial a dialog explains the request; only its OK
                            // button asks again, and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery174062.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEUTRAL:
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            applyWallpaper(index);
                        }
                    }
                    return true;
                // Group 2 is consumed here with no action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent chIntent = null;
                        // Shares a content URI whose authority is the app id plus
                        // .provider.FileAssetProvider, with the asset path appended, so no copy or
                        // storage permission is needed. The MIME type is image/jpeg whatever the
                        // asset's extension.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(index);
                        if (assetPath != "") {
                            String appId = "com.mivorio.dev430081.app522244";
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + appId + ".provider.FileAssetProvider/" + assetPath));
                            chIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                        }

                        if (chIntent != null) {
                            startActivity(chIntent);
                        }
                    }

                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Registers the wallpaper receiver, which must stay paired with the unregister in onDestroy,
     * then resolves the theme once and builds the thumbnail grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (colorTheme == -1) {
            colorTheme = ThemeResolver.resolveTheme(this);
        }

        setToolbarTitle(R.string.Gallery174062_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example: a 1080x1920 portrait display gives minDimen 360 and 3 columns of 360
            // px. A 1920x1080 landscape display gives minDimen 360, 1920/360 = 5 with a remainder,
            // so 6 columns of 320 px.
            int minDimen = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / minDimen;
            double widthNeeded = (double) display.getWidth() / minDimen;
            if (columnCount < widthNeeded) {
                columnCount++;
            }
            itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so taps reach openPhotoDetail and long
            // presses reach onContextItemSelected.
            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                float spacingDp = 4;
                recyclerView.addItemDecoration(new SpacingDecoration(this, spacingDp));
            }

            recyclerView.setAdapter(adapter);

        }
        // The ad is loaded into contentAdLayout here, and again by onDelayedAdLoad when the
        // superclass calls it.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery174062_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Parent navigation is reachable only when themeHelper reports support for the "material"
     * theme.
     */
    @Override
    protected boolean isParentReachable() {
        return themeHelper.supportsTheme(this, "material");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Unregisters the receiver registered in onCreate; unregistering one that is not registered
     * throws IllegalArgumentException, so the two calls must stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the detail screen, loaded by class name, with the tapped position in the
     * "index_position" extra; CLEAR_TOP brings an existing instance in the back stack to the
     * front. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int index) {
        try {
            Class<?> activityClass = Class.forName("com.mivorio.dev430081.app522244.Gallery174062_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Supplies one square thumbnail for each entry of photo_index_files, loaded through the shared
     * ImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery174062_photo_index_files;
        private int itemSize;
        private OnPhotoClickListener itemClickListener;

        public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);

            itemSize = size;
            itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The path is stored as the view's tag, and ImageLoadCallback gets the same view and path.
         * When loadDrawable returns a drawable at once, it is shown and the tag is cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            BitmapDrawable drawable;
            String iconPath;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                iconPath = "Gallery174062/gallery_856862_430081_174062/" + photoFiles[index];
                final ImageView imgView = thumbnailHolder.thumbnail;
                ImageLoadCallback callback = new ImageLoadCallback(imgView, iconPath);

                thumbnailHolder.thumbnail.setTag(iconPath);
                drawable = imageLoader.loadDrawable(iconPath, callback);
                if (drawable != null) {
                    imgView.setImageDrawable(drawable);
                    imgView.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, itemSize, itemClickListener);
        }

        /**
         * Holds one thumbnail view, sized as an itemSize square, and sends its taps and long-press
         * menu to the listener and activity.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public ThumbnailHolder(View v, int itemSize, OnPhotoClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            /**
             * The current adapter position is read at tap time, so the index matches the item as
             * it sits now, not when it was bound.
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            /**
             * The group id carries the action (1 wallpaper, 3 share) and the item id the position,
             * matching how onContextItemSelected decodes them.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reads and clears the activity's pending flag, so wallpaper changes not started from this
     * screen produce no toast, and each set produces at most one.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

}
