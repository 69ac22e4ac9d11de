/*
 * Exercises the content provider that serves app assets under its own authority, through the
 * ContentResolver as another app would. An asset URI is the authority followed by the asset path.
 * Each check compares against the raw bytes that Screens.asset reads. A missing asset must still
 * answer a query by name, but opening it must fail with the app's unable_to_open_file message.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PHOTO = "Gallery153009/gallery_802195_611001_153009/photo3.jpg";
    private static final String BASE = "content://com.raltavel.evhellsing.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void opensTheAssetPlainOrTyped() throws Exception {
        Uri uri = Uri.parse(BASE + PHOTO);
        // This is the asset's raw byte count, which both the plain and the typed descriptor must
        // report as their length.
        int length = Screens.asset(PHOTO).length;

        AssetFileDescriptor plain = resolver.openAssetFileDescriptor(uri, "r");
        assertEquals(length, plain.getLength());
        plain.close();
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertEquals(length, typed.getLength());
        typed.close();
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void queryReportsTheSizeOnlyOfAnAsset() throws Exception {
        Cursor photo = resolver.query(Uri.parse(BASE + PHOTO), null, null, null, null);
        assertTrue(photo.moveToFirst());
        assertEquals("photo3.jpg", photo.getString(photo.getColumnIndexOrThrow("_display_name")));
        assertEquals(Screens.asset(PHOTO).length, photo.getLong(photo.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", photo.getString(photo.getColumnIndexOrThrow("mime_type")));
        // The _data column holds only the file name, not a folder path.
        assertEquals("photo3.jpg", photo.getString(photo.getColumnIndexOrThrow("_data")));
        photo.close();

        // A path with no asset behind it still yields one row. The row carries the display name
        // taken from the URI, and it has no _size column at all rather than a zero.
        Cursor missing = resolver.query(Uri.parse(BASE + "Gallery153009/missing.jpg"), null, null, null, null);
        assertTrue(missing.moveToFirst());
        assertEquals(-1, missing.getColumnIndex("_size"));
        assertEquals("missing.jpg", missing.getString(missing.getColumnIndexOrThrow("_display_name")));
        missing.close();
    }

    @Test
    public void aMissingAssetIsFileNotFoundNamingTheUri() {
        Uri uri = Uri.parse(BASE + "Gallery153009/missing.jpg");
        // The expected message is the string resource formatted with the URI, and both open calls
        // must throw exactly that message.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri);
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
    }
}
