/*
 * Launches one screen under Robolectric to look at the app without a device. It picks the
 * activity, brings it to resumed and idles until its images are loaded. It then prints the title
 * and thumbnail counts and renders the window's decor view into a PNG.
 */
package com.raltavel.evhellsing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the launcher would, under Robolectric: the launcher activity of the manifest
 * (or the one named by -Dactivity=Gallery153009), brought to resumed. Prints what the screen
 * holds and saves a PNG of the window to target/. Run by name: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Without -Dactivity, the first launcher entry in the package's manifest is used. A bare
        // simple name gets the app's package prepended, so Gallery153009 becomes
        // com.raltavel.evhellsing.Gallery153009.
        String name = System.getProperty("activity");
        if (name == null) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            // Throws IndexOutOfBoundsException when the package has no launcher activity.
            name = entries.get(0).activityInfo.name;
        } else if (!name.contains(".")) {
            name = "com.raltavel.evhellsing." + name;
        }
        final Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // idleUntil returns after about five seconds even if loaded never becomes true, and the
        // printed counts then show the partial state.
        Screens.idleUntil(() -> loaded(activity));

        System.out.println("Screen: " + name);
        System.out.println("Action bar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        if (recycler != null) {
            // The child count covers only laid-out cells, while the item count covers all photos,
            // so the two differ when the grid does not fit the screen.
            System.out.println("Thumbnails shown: " + recycler.getChildCount() + " of " + recycler.getAdapter().getItemCount()
                    + ", decoded: " + countDecoded(recycler));
        }

        View window = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout Robolectric gave it. The PNG is written to
        // target/, which must exist, as it does in a Maven build.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    private static boolean loaded(Activity activity) {
        // A detail screen waits for its photo, and a grid screen waits for every laid-out cell;
        // any other screen counts as loaded at once.
        ImageView photo = activity.findViewById(R.id.photo);
        if (photo != null) {
            return photo.getDrawable() != null;
        }
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return recycler == null || countDecoded(recycler) == recycler.getChildCount();
    }

    private static int countDecoded(RecyclerView recycler) {
        int decoded = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                decoded++;
            }
        }
        return decoded;
    }
}
