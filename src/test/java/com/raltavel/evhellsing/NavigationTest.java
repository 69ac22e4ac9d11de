/*
 * Checks the moves between galleries and photo screens. assertTapOpens clicks the third cell and
 * reads the intent the gallery started. It then builds the detail screen from that same intent, so
 * the index extra travels as it does in the app. assertUp presses Up, then checks which parent was
 * started and that the screen finishes. DetailWithParent lets ParentChecker run against any parent
 * name without creating an activity.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A tap on a thumbnail opens its photo; Up goes back to the screen below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

    @Test
    public void aTapInGallery153008OpensThatPhoto() throws Exception {
        assertTapOpens(Gallery153008.class, Gallery153008_Content.class, R.string.Gallery153008_activity_title,
                "Gallery153008/gallery_802195_611001_153008/photo3.jpg");
    }

    @Test
    public void aTapInGallery153009OpensThatPhoto() throws Exception {
        assertTapOpens(Gallery153009.class, Gallery153009_Content.class, R.string.Gallery153009_activity_title,
                "Gallery153009/gallery_802195_611001_153009/photo3.jpg");
    }

    private static void assertTapOpens(Class<? extends Activity> gallery, Class<? extends Activity> detail, int titleId, String assetPath) throws Exception {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        // Cell 2 is the third thumbnail, so the detail screen must receive index 2 and show
        // photo3.jpg.
        Screens.cell(activity, 2).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));

        final AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(detail, opened).setup().get();
        final ImageView photo = screen.findViewById(R.id.photo);
        // The detail photo may come from the cache or from a pool decode, so the check idles until
        // a drawable appears.
        Screens.idleUntil(() -> photo.getDrawable() != null);
        assertTrue(Screens.shows(photo.getDrawable(), assetPath));
        assertEquals(screen.getString(titleId), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void upGoesToTheScreenBelow() {
        assertUp(Gallery153009_Content.class, Gallery153009.class);
        assertUp(Gallery153008_Content.class, Gallery153008.class);
        // A gallery can have a parent too: Up from Gallery153009 leads to Gallery153008, which has
        // no parent and shows no arrow.
        assertUp(Gallery153009.class, Gallery153008.class);

        AppCompatActivity first = Robolectric.buildActivity(Gallery153008.class).setup().get();
        assertFalse(showsUp(first));
    }

    private static void assertUp(Class<? extends AppCompatActivity> from, Class<? extends Activity> to) {
        AppCompatActivity activity = Robolectric.buildActivity(from).setup().get();
        assertTrue(showsUp(activity));
        // clickMenuItem with android.R.id.home reaches onOptionsItemSelected, the same path that
        // the Up arrow takes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(to.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static boolean showsUp(AppCompatActivity activity) {
        // The Up arrow is on only when DISPLAY_HOME_AS_UP is set among the action bar's display
        // flags.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static final class DetailWithParent extends Gallery153008_Content {
        DetailWithParent(String parentClassName) {
            // The empty asset folder never matters, because these objects never reach onCreate;
            // ParentChecker only calls getParentClassNamesArray and getClass.
            super(parentClassName, "", R.array.Gallery153008_photo_files, R.string.Gallery153008_activity_title);
        }
    }

    @Test
    public void aParentIsReachableOnlyWhenItExistsAndIsNotTheScreenItself() {
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();
        // Covers three cases: another existing class is reachable, an unknown name is skipped, and
        // a name that resolves to the screen's own class is refused.
        assertTrue(checker.isReachable(new DetailWithParent(Gallery153008.class.getName()), "material"));
        assertFalse(checker.isReachable(new DetailWithParent("com.raltavel.evhellsing.Missing"), "material"));
        assertFalse(checker.isReachable(new DetailWithParent(DetailWithParent.class.getName()), "material"));
    }
}
