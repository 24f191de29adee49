/*
 * Serves files from the app's assets through content URIs, where the URI path minus its leading
 * slash names the asset. query returns a one-row cursor with the last path segment as display name
 * and data, the asset length as size when readable, and a fixed JPEG MIME type, which getType also
 * reports for every URI. Both openAssetFile and openTypedAssetFile open the asset's descriptor and
 * turn any failure into FileNotFoundException with a localized message. Insert, delete and update
 * change nothing.
 */
package com.mivorio.dev430081.app522244;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assets;

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long size;
		String fileName = uri.getPath().substring(1);
		try {
			AssetFileDescriptor afd;
			if (fileName != null && (afd = assets.openFd(fileName)) != null) {
				size = afd.getLength();
				try {
					// Only the length is needed, so the descriptor is closed at once.
					afd.close();
				} catch (IOException ignored) {
				}
			} else {
				size = 0;
			}
		} catch (IOException ignored) {
			size = 0;
		}

		// When the length is 0 or unreadable, the SIZE column is left out rather than reported as
		// zero.
		String[] columns = size == 0 ? new String[]{
			MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA
		} : new String[]{
			MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.SIZE,
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA
		};

		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(size == 0 ? new Object[]{
			uri.getLastPathSegment(),
			"image/jpeg",
			uri.getLastPathSegment()
		} : new Object[]{
			uri.getLastPathSegment(),
			size,
			"image/jpeg",
			uri.getLastPathSegment()
		});
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			// openFd only succeeds for assets stored uncompressed in the package; other assets end
			// up as FileNotFoundException.
			return assets.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			// The MIME filter and options are ignored, so this behaves the same as openAssetFile.
			return assets.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}
}
