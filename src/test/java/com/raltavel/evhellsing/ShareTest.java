/*
 * Checks the Share item of a gallery's long-press menu end to end. The started intent must be a
 * chooser that wraps ACTION_SEND of an image/jpeg stream, and its URI must be the provider
 * authority plus the asset path. Reading that URI back through the ContentResolver must give the
 * asset's exact bytes.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * "Share" from the long-press menu: the receiving app reads the photo back through
 * FileAssetProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void gallery153008SharesThePhotoThroughTheProvider() throws Exception {
        assertSharesPhoto(Gallery153008.class, "Gallery153008/gallery_802195_611001_153008/photo2.jpg");
    }

    @Test
    public void gallery153009SharesThePhotoThroughTheProvider() throws Exception {
        assertSharesPhoto(Gallery153009.class, "Gallery153009/gallery_802195_611001_153009/photo2.jpg");
    }

    private static void assertSharesPhoto(Class<? extends Activity> gallery, String assetPath) throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        // Cell 1 is the second thumbnail, hence photo2.jpg in both galleries.
        Screens.longPressMenu(activity, 1, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.raltavel.evhellsing.provider.FileAssetProvider/" + assetPath), stream);

        // Reading to the end of the stream and comparing whole arrays catches both truncated and
        // altered data.
        InputStream in = activity.getContentResolver().openInputStream(stream);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            read.write(buffer, 0, n);
        }
        in.close();
        assertArrayEquals(Screens.asset(assetPath), read.toByteArray());
    }
}
