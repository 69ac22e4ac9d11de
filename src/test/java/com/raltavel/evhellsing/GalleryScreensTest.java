/*
 * Runs both galleries under Robolectric with native graphics, so the thumbnails really decode.
 * assertShowsGallery builds a gallery and waits until the grid has one cell per index file and the
 * last thumbnail is drawn. It then checks the title, the recycler type, the cell count, each
 * thumbnail against its asset, and the hidden ad layout. The remaining cases call
 * ImageLoadTask.onPostExecute directly and check that destroying a screen clears its grid adapter.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreensTest {

    @Test
    public void gallery153008ShowsItsTitleAndEveryThumbnail() throws Exception {
        assertShowsGallery(Gallery153008.class, R.string.Gallery153008_activity_title,
                R.array.Gallery153008_photo_index_files, "Gallery153008/gallery_802195_611001_153008/");
    }

    @Test
    public void gallery153009ShowsItsTitleAndEveryThumbnail() throws Exception {
        assertShowsGallery(Gallery153009.class, R.string.Gallery153009_activity_title,
                R.array.Gallery153009_photo_index_files, "Gallery153009/gallery_802195_611001_153009/");
    }

    private static void assertShowsGallery(Class<? extends AppCompatActivity> gallery, int titleId, int photosId, String folder) throws Exception {
        final AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // The index files name the thumbnails, and each one sits in the asset folder passed as
        // folder.
        final String[] photos = activity.getResources().getStringArray(photosId);
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for both the full cell count and the last thumbnail. idleUntil gives up after
        // about five seconds without failing, which leaves the asserts below to report what is
        // missing.
        Screens.idleUntil(() -> recycler.getChildCount() == photos.length
                && Screens.thumbnail(activity, photos.length - 1).getDrawable() != null);

        assertEquals(activity.getString(titleId), activity.getSupportActionBar().getTitle());
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertEquals(photos.length, recycler.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            assertTrue(photos[i], Screens.shows(Screens.thumbnail(activity, i).getDrawable(), folder + photos[i]));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void aLateLoadLeavesAViewSinceBoundToAnotherPhoto() {
        Activity activity = Robolectric.buildActivity(Gallery153008.class).setup().get();
        String first = "Gallery153008/gallery_802195_611001_153008/photo1.jpg";
        String second = "Gallery153008/gallery_802195_611001_153008/photo2.jpg";
        ImageView view = new ImageView(activity);

        // The task is built for the first path, then the tag is switched to the second, as happens
        // when a recycled view is bound to another photo before its load ends.
        ImageLoadTask late = new ImageLoadTask(view, first);
        view.setTag(second);
        // decode runs here on the test thread and its result goes straight to onPostExecute, so no
        // thread pool is involved.
        late.onPostExecute(ImageCache.getInstance(activity).decode(first));
        assertNull(view.getDrawable());
        assertEquals(second, view.getTag());

        // With the tag matching the task's path, the drawable is applied and the tag is cleared.
        new ImageLoadTask(view, second).onPostExecute(ImageCache.getInstance(activity).decode(second));
        assertTrue(view.getDrawable() != null);
        assertNull(view.getTag());
    }

    @Test
    public void leavingAScreenDropsItsAdapter() {
        org.robolectric.android.controller.ActivityController<Gallery153009> controller = Robolectric.buildActivity(Gallery153009.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // The adapter must be released by the full pause, stop and destroy sequence.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
