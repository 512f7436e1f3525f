/*
 * Serves the app's bundled assets through a content provider, mapping each URI path to an asset
 * path. query reports a single row of name, optional size, a fixed JPEG MIME type and a data
 * value, while both open methods hand back the asset's own file descriptor. Every lookup goes
 * through the AssetManager captured in onCreate.
 */
package com.mivorio.dev714841.app763672;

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
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; query and both open methods read assets through it, so they depend on
     * onCreate having run first.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    /**
     * Builds the text carried by each FileNotFoundException from a string resource with the URI
     * formatted into it.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(
                R.string.unable_to_open_file, uri);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long assetSize = 0;
        // substring(1) drops the leading slash, so a URI path of "/images/a.jpg" names the asset
        // "images/a.jpg".
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // The descriptor is opened only to read its length and is closed at once; an
                // IOException leaves the size at 0.
                AssetFileDescriptor assetFile = assetManager.openFd(assetPath);
                if (assetFile != null) {
                    assetSize = assetFile.getLength();
                    assetFile.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }

        // A size of 0 drops the SIZE column rather than reporting zero; a 2048-byte asset gives
        // the row name, 2048, "image/jpeg", name.
        String[] columns = assetSize == 0 ? (new String[]{
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA})
                : new String[]{OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(columns);
        if (assetSize == 0) {
            // The last path segment serves as both display name and DATA value.
            cursor.addRow(new Object[]{uri.getLastPathSegment(),
                    "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), assetSize,
                    "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                // The caller receives the open descriptor and is responsible for closing it; an
                // IOException is rethrown as FileNotFoundException.
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                // mimeTypeFilter and opts are ignored; the same asset is opened as in
                // openAssetFile.
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }

    }

    /**
     * Writes change nothing: delete and update report zero rows, and insert returns null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
