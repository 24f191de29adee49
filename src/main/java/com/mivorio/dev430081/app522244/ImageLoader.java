/*
 * Loads images from the APK's assets through Glide and passes each one to an ImageLoadCallback as
 * a BitmapDrawable built on the app's resources. One instance is kept per application context, and
 * getInstance replaces it when a different application context arrives, as happens when each test
 * starts a new application.
 */
package com.mivorio.dev430081.app522244;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loader, one per application: loads asset images through Glide.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // The application context is held rather than the caller's activity, so the cached
        // instance doesn't keep a finished screen alive.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * Starts loading the asset and returns null; the drawable reaches the callback on the main
     * thread.
     */
    public BitmapDrawable loadDrawable(String assetPath, final ImageLoadCallback callback) {
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                callback.onDrawableLoaded(new BitmapDrawable(context.getResources(), bitmap));
            }
        });
        // The return value is null for every call, so callers must use the callback.
        return null;
    }
}
