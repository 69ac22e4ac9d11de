/*
 * Robolectric tests drive each gallery activity's long-press "wallpaper" action and check what it
 * leaves behind: the copied file under the public Pictures folder, the intent it starts, the rows
 * in the media store, the permission requests and dialogs, the WallpaperManager bitmap and the
 * toasts. setUp registers a fresh LegacyMediaStore under the media store authority before any test
 * starts its activity, so every media store lookup the app makes lands in that list of paths. Each
 * test grants or withholds the storage permission first, then starts the activity, then calls
 * Screens.longPressMenu with an item position.
 */
package com.raltavel.evhellsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * "Set as wallpaper" from the long-press menu, in each gallery.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The one permission that the tests grant, withhold or expect to be requested.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The "{0}" name puts each row's first element into the test name, so each run is labelled
     * with its gallery.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // Each row gives the constructor's arguments: a label, the activity to start and the asset
        // folder prefix passed to Screens.asset. The tests expect item position i to hold
        // photo(i+1).jpg, so position 1 gives photo2.jpg and position 2 gives photo3.jpg.
        return Arrays.asList(new Object[][]{
                {"Gallery153008", Gallery153008.class, "Gallery153008/gallery_802195_611001_153008/"},
                {"Gallery153009", Gallery153009.class, "Gallery153009/gallery_802195_611001_153009/"}});
    }

    private final Class<? extends Activity> gallery;
    private final String folder;
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The name argument is not stored; it serves only the runner's label.
     */
    public WallpaperTest(String name, Class<? extends Activity> gallery, String folder) {
        this.gallery = gallery;
        this.folder = folder;
    }

    /**
     * Test stand-in for the media store as an app with legacy storage (target SDK 28) sees it:
     * a row keeps the _data path the app inserts. Robolectric's own fake refuses _data, as
     * scoped storage does.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted paths in order; a path's row id is its index plus one, and tests add paths here
         * directly to imitate rows that already exist.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri, projection, selection and sort order are ignored: only selectionArgs[0] is
            // matched against the stored paths, so callers must pass at least one argument. An
            // unknown path gives an empty cursor.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(selectionArgs[0])) {
                // indexOf returns the first match, so with [other.jpg, wallpaper.jpg] a query for
                // wallpaper.jpg gives id 2.
                rows.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Duplicates are not checked; every insert adds a row.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the new size, which matches what query reports, so the first insert on
            // EXTERNAL_CONTENT_URI returns that uri plus "/1".
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            // Only insert and query keep state; getType, delete and update do nothing.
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
    }

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private final LegacyMediaStore mediaStore = new LegacyMediaStore();

    @Before
    public void setUp() {
        // This must run before the activity is built, or the app's resolver would not reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    private Activity start() {
        // setup() moves the activity through create, start and resume, so its menus can be used at
        // once.
        return Robolectric.buildActivity(gallery).setup().get();
    }

    private static File copy(String name) {
        // Only builds the expected path; the file exists only if the app wrote it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Street Fighter X Tekken/" + name);
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToTheChooser() throws Exception {
        // Granting first means the copy happens straight away, with no rationale or permission
        // request.
        shadowOf(application).grantPermissions(STORAGE);
        Activity activity = start();
        Screens.longPressMenu(activity, 1, R.string.photo_context_menu_wallpaper);

        assertArrayEquals(Screens.asset(folder + "photo2.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The store starts empty, so the first insert gets id 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        // Exactly one row is added, holding the absolute path of the copy.
        assertEquals(Arrays.asList(copy("wallpaper.jpg").getAbsolutePath()), mediaStore.paths);

        // A second copy takes the next free name.
        Screens.longPressMenu(activity, 2, R.string.photo_context_menu_wallpaper);
        // wallpaper.jpg already exists, so the second copy is expected as wallpaper1.jpg.
        assertArrayEquals(Screens.asset(folder + "photo3.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void aCopyWhosePathTheMediaStoreKnowsKeepsItsRow() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Pre-seeding puts wallpaper.jpg at id 2, while the file itself is not yet on disk, so the
        // copy still takes that name.
        mediaStore.paths.add(copy("other.jpg").getAbsolutePath());
        mediaStore.paths.add(copy("wallpaper.jpg").getAbsolutePath());
        Activity activity = start();
        Screens.longPressMenu(activity, 0, R.string.photo_context_menu_wallpaper);

        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), attach.getData());
        // The size staying at 2 shows the app reused the row it found rather than inserting one.
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void withoutThePermissionItIsAskedForAfterTheRationale() {
        // The permission is not granted here, and the rationale flag makes the app show its dialog
        // first.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity activity = start();

        Screens.longPressMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the dialog click posts before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // After a refusal a second long-press shows the rationale again; accepting it requests the
        // permission with code 2.
        Screens.longPressMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void thePermissionResultDecidesWhetherThePendingPhotoIsSet() throws Exception {
        Activity activity = start();
        Screens.longPressMenu(activity, 2, R.string.photo_context_menu_wallpaper);
        // With no rationale flag the request is made at once, and the photo at position 2 waits
        // for the result.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any intent started so far, so the null check below sees only what the denied
        // result starts.
        shadowOf(activity).getNextStartedActivity();

        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(copy("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The shadow is granted as well, so the app's permission state agrees with the granted
        // result passed next.
        shadowOf(application).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The pending position 2 is the one that gets copied, giving photo3.jpg.
        assertArrayEquals(Screens.asset(folder + "photo3.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetFromTheAssetWithOneSuccessToast() {
        shadowOf(application).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw when no activity resolves, so no chooser can
        // open and the app must set the wallpaper itself.
        shadowOf(application).checkActivities(true);
        Activity activity = start();
        Screens.longPressMenu(activity, 0, R.string.photo_context_menu_wallpaper);

        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast appears on setting; two broadcasts give only one toast, so later wallpaper
        // changes stay silent.
        assertEquals(0, ShadowToast.shownToastCount());
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcasts reach receivers only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoChooserThePlatformPickerIsPreferred() {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // The DEFAULT category is needed for an implicit startActivity to resolve to this
        // activity.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Activity activity = start();
        Screens.longPressMenu(activity, 0, R.string.photo_context_menu_wallpaper);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // When the picker opens, no bitmap is set directly.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
