/*
 * Shared helpers for the checks. idleUntil pumps the main looper while background decodes finish,
 * and cell and thumbnail reach grid children. longPressMenu opens a cell's long-press dialog and
 * clicks an item by its title. asset and shows read the expected photo to compare against.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user would: wait for the main thread and the image loads, long-press a
 * thumbnail and pick a menu item; and the assets to compare with.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Runs pending main-thread tasks, then retries up to 250 times 20 ms apart, about five seconds
     * in all. It returns without failing if done never turns true.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * position is an index among laid-out children, which matches the adapter position while the
     * grid sits at its top.
     */
    static View cell(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    static ImageView thumbnail(Activity activity, int position) {
        return cell(activity, position).findViewById(R.id.thumbnail);
    }

    static void longPressMenu(Activity activity, int position, int itemTitleId) {
        cell(activity, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the newest dialog and expects the long press to have opened an AlertDialog with a
        // list.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their displayed text against the string resource, so an item
            // with any other label is not found and the check fails.
            if (items.getItemAtPosition(i).toString().equals(activity.getString(itemTitleId))) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + activity.getString(itemTitleId));
    }

    static byte[] asset(String path) throws IOException {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * @return Whether the drawable holds the asset's image, decoded
     */
    static boolean shows(Drawable drawable, String assetPath) throws IOException {
        byte[] bytes = asset(assetPath);
        // sameAs compares size, config and every pixel, so the expected bitmap is decoded from the
        // raw asset bytes with default BitmapFactory options, as ImageCache decodes.
        Bitmap expected = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }
}
