/*
 * Serves files packed in the app's assets through a content provider, naming each asset by the URI
 * path without its leading slash. openAssetFile and openTypedAssetFile open that asset as an
 * AssetFileDescriptor. query returns one metadata row built from the same path. onCreate must run
 * first because every read uses the AssetManager it stores. Insert, update, delete and openFile do
 * nothing and return 0 or null, and every URI is reported as JPEG.
 */
package com.raltavel.evhellsing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Formats the URI into a string resource, giving the message carried by every
     * FileNotFoundException thrown below.
     */
    private static String errorMessageFor(Uri uri) {
        return AndromoApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * @return Always 0
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed and does not look at the URI or the asset's real content.
        return "image/jpeg";
    }

    /**
     * @return Always <code>null</code>
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Other methods read assetManager without a null check, so they depend on this having run.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, so a path of "/dir/a.jpg" becomes the relative asset name
        // "dir/a.jpg" that AssetManager expects.
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                // Any open failure, including a missing asset, is turned into
                // FileNotFoundException, the only checked exception this method declares.
                throw new FileNotFoundException(errorMessageFor(uri));
            }
        } else {
            throw new FileNotFoundException(errorMessageFor(uri));
        }
    }

    /**
     * @return Always <code>null</code>
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Resolves the asset the same way as openAssetFile; mimeTypeFilter and opts are not
        // consulted.
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(errorMessageFor(uri));
            }
        } else {
            throw new FileNotFoundException(errorMessageFor(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A size of 0 stands for unknown and stays 0 when the asset cannot be opened.
        long fileSize = 0;
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    // Only the length is needed, so the descriptor is closed at once instead of
                    // being left open.
                    afd.close();
                }
            } catch (IOException e) {
            }
        }

        // The _size column is only reported when the asset length is known
        String[] columnHeaders = fileSize == 0
                ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        // For example, a readable 24,576-byte asset gives four columns with _size 24576, while a
        // failed open gives three columns.
        MatrixCursor cursor = new MatrixCursor(columnHeaders);
        if (fileSize == 0) {
            // without _size
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),               // _display_name
                    "image/jpeg",                           // mime_type
                    uri.getLastPathSegment()                // _data
            });
        } else {
            // Values must follow the header order chosen above, or they land under the wrong
            // columns.
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),               // _display_name
                    fileSize,                               // _size
                    "image/jpeg",                           // mime_type
                    uri.getLastPathSegment()                // _data
            });
        }
        return cursor;
    }

    /**
     * @return Always 0
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
