/*
 * Shows a grid of photo thumbnails drawn from bundled assets, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square grid
 * cells from the display, builds GalleryAdapter and registers a receiver for wallpaper-changed
 * broadcasts, which onDestroy unregisters. The adapter's holders put each menu item's adapter
 * position in its item id and the action in its group id; onContextItemSelected reads both.
 * Setting a wallpaper needs the storage permission: selectedPosition is stored first because the
 * grant arrives later in onRequestPermissionsResult under request code 2. wallpaperChangePending
 * links setPhotoAsWallpaper to the receiver's success toast.
 */
package com.raltavel.evhellsing;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Display a grid of thumbnails for a series of individual photos.
 */
public class Gallery153009 extends AndromoActivity implements ItemClickListener {
    /**
     * Computed once when the class loads and shared with the nested view holder, which reads it to
     * decide whether the context menu is offered at all.
     */
    private static boolean wallpaperEnabled = !FeatureCheck.isRestricted();
    private static boolean shareEnabled = true;
    int layoutStyle = -1;
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure, so the receiver only
     * announces success for wallpaper changes this activity started.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int itemSize = 0;
    /**
     * Column count and cell width are derived together in onCreate so that the cells fill the
     * display width exactly.
     */
    private int spanCount = 0;

    /**
     * Selects the layout manager in onCreate: 1 gives a grid with spacing decoration, 0 or any
     * other value a plain vertical list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    GalleryAdapter adapter; 

    // request code used when asking for the storage permission
    int storageRequestCode;
    /**
     * Adapter position of the photo whose wallpaper action is waiting on the permission result.
     */
    private int selectedPosition;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no change is pending are ignored, and the flag is reset
            // after one toast.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);
        Uri outputFileUri = null;
        File dstFile = null;
        String photoName = null;
        String photoExtension = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String segmentPath = assetUri.getLastPathSegment();
                photoExtension = segmentPath.substring(segmentPath.lastIndexOf("."));
                // Wallpaper copies are always named "wallpaper" plus the asset's extension;
                // buildUniqueFileUri then adds a numeric suffix when that name is already taken.
                if (isWallpaper) {
                    if (segmentPath == null || "".equals(segmentPath)) {
                        photoName = "wallpaper";
                        photoExtension = ".jpg";
                    } else {
                        photoExtension = segmentPath.substring(segmentPath.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else {
                    if (segmentPath == null || "".equals(segmentPath)) {
                        photoName = "image";
                        photoExtension = ".jpg";
                    } else {
                        photoName = segmentPath;
                    }
                }

                File folder = null;

                // Before FROYO there is no public Pictures directory API, so the same folder is
                // built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Street Fighter X Tekken");
                } else {
                    folder = new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Street Fighter X Tekken");
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String finalPath = folder.getAbsolutePath();

                if (finalPath != null) {
                    finalPath = buildUniqueFileUri(finalPath, photoName, photoExtension);
                }

                if (finalPath != null) {
                    outputFileUri = Uri.parse(finalPath);
                    if (outputFileUri != null) {
                        dstFile = new File(outputFileUri.getPath());
                    }
                }

                if (dstFile != null) {
                    try {
                        AssetFileDescriptor afd1 = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd1, dstFile);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return outputFileUri;
    }

    private static String buildUniqueFileUri(String baseFolder, String filenameWithoutExtension, String fileExtension) {
        String returnPath = "";

        String baseFileName = filenameWithoutExtension + fileExtension;

        File testFile = null;
        int fileIndex = 0;

        testFile = new File(baseFolder, baseFileName);
        while (testFile.exists()) {
            fileIndex++;

            baseFileName = filenameWithoutExtension + fileIndex + fileExtension;
            testFile = new File (baseFolder, baseFileName);
        }

        returnPath = "file://" + baseFolder + File.separator + baseFileName;

        return returnPath;
    }

    /**
     * Streams the asset into dstFile through an 8 KB buffer until read returns -1, writing only
     * the bytes actually read each pass. Any IOException is printed and rethrown so the caller can
     * delete the partial file, and both streams are closed in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] readData = new byte[1024 * 8];
            int i = 0;
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            while ((i = inputStream.read(readData)) != -1) {
                outputStream.write(readData, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream!= null) {
                    inputStream.close();
                }
                if (outputStream!= null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path by prefixing the entry of the photo_files string array
     * with the gallery's asset folder. An empty entry yields an empty string, which callers treat
     * as "no photo". Position must lie within the array, otherwise the array index throws.
     */
    private String getPhotoPath(int position) {
        String fileName = "";
        final Resources res = this.getResources();
        String assetPathRoot = "Gallery153009/gallery_802195_611001_153009/";

        String[] photoIndexFiles = res.getStringArray(R.array.Gallery153009_photo_files);

        fileName = photoIndexFiles[position];

        if (!fileName.equals("")) {
            fileName = assetPathRoot + photoIndexFiles[position];
        } else {
            fileName = "";
        }

        return fileName;
    }

    /**
     * Does nothing unless wallpaperEnabled. On GINGERBREAD and later, or when
     * WallpaperCompat.forceChooser() is true, the photo is copied to Pictures, given a MediaStore
     * content URI, and handed to a "set as" chooser. Older versions write the asset stream
     * straight to WallpaperManager.
     */
    private void setPhotoAsWallpaper(int position) {
        if (wallpaperEnabled){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.forceChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is necessarily true here, so the copy is always named
                        // as a wallpaper.
                        Uri outputFileUri = copyPhotoToPictures(position, wallpaperEnabled);
                        File dstFile = new File(outputFileUri.getPath());

                        Intent intent = null;
                        String path = dstFile.getAbsolutePath();
                        Uri uri = null;
                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's path, so repeated requests reuse the row instead of inserting
                        // duplicates.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else if (dstFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick the app
                            // that applies the image; the grant flags let that app read the
                            // content URI.
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // If nothing can handle the chooser, WallpaperCompat is tried first.
                            // If it is unavailable, the wallpaper is set straight from the asset
                            // with WallpaperManager.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.runFallback(this);
                                } else {
                                    if (assetPath != "") {
                                        try {
                                            // Raised before setStream so the wallpaper-changed
                                            // broadcast triggered by the write finds it set and
                                            // shows the success toast.
                                            wallpaperChangePending = true;

                                            InputStream inputStream = getResources().getAssets().open(assetPath);

                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(inputStream);
                                            inputStream.close();

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            // Cleared on failure so a later, unrelated wallpaper
                                            // change does not produce a success toast.
                                            wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        } catch (NullPointerException ne) {
                                            // Do nothing.
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-GINGERBREAD path without a chooser: the asset is written directly as the
                // wallpaper, with the same pending-flag handling as the fallback above.
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperChangePending = true;

                        InputStream inputStream = getResources().getAssets().open(assetPath);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        // find out which menu item was selected
        int menuItemIndex = item.getItemId();

        if (menuItemIndex != RecyclerView.NO_POSITION) {
            int menuGroupIndex = item.getGroupId();

            switch (menuGroupIndex) {
            case 1:
                // photo index item set as wallpaper
                if (wallpaperEnabled) {
                    // The request code and position are saved before asking for permission because
                    // the answer arrives asynchronously in onRequestPermissionsResult, which reads
                    // selectedPosition.
                    storageRequestCode = 2;
                    selectedPosition = menuItemIndex;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String rationale = getString(R.string.file_save_permission_request);
                            // Both dialog buttons share this listener; only the positive button
                            // requests the permission, so Cancel simply closes the dialog.
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery153009.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission has already been granted
                        setPhotoAsWallpaper(selectedPosition);
                    }
                }
                break;
            // No menu item in this class is added with group 2, so this case does nothing.
            case 2:
                break;
            case 3:
                // photo index item share
                if (shareEnabled) {
                    Intent shareChooser = null;
                    if (shareEnabled) {
                        // Shares through a content URI made from the app's asset provider
                        // authority plus the asset path, so no copy to storage is needed. If the
                        // path is empty, no chooser is started.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(menuItemIndex);
                        if (assetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.raltavel.evhellsing.provider.FileAssetProvider/" + assetPath));
                            shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Resolved only while still at its -1 default.
        if (layoutStyle == -1) {
            layoutStyle = GridSpanResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery153009_activity_title);

        // find the recyclerView by ID
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // calculate the size of the grid items
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (display.getWidth() / (double) itemSize)) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;

            // this is an optimization if all items inside the adapter have the same size, otherwise it needs to be removed
            recyclerView.setHasFixedSize(true);

            // choose a layout manager
            switch(layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // create the data to show in the list of cards
            // initialize the adapter, and set it to the RecyclerView
            adapter = new GalleryAdapter(this, itemSize, this);
            // The spacing decoration is only added for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        // Loads the ad into the content ad container, which may be null if the layout lacks it.
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must mirror the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // storage permission was granted, set the selected photo as wallpaper
                setPhotoAsWallpaper(selectedPosition);
            }
            break;
        }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
    @Override
    public final void onItemClick(int position) {
        Class<?> detailClass;

        try {
            detailClass = Class.forName("com.raltavel.evhellsing.Gallery153009_Content");

            Intent launchIntent = new Intent(this, detailClass);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, launchIntent);
        } catch (ClassNotFoundException e) {
            // Do nothing.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery153009_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the parent screens, read from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static ParentChecker shared by all instances, passing the "material"
        // key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, which is a different
     * resource from the photo_files array used by getPhotoPath. Click and context-menu events are
     * forwarded through the listener and menu set up in PhotoViewHolder.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        /**
         * The item count and thumbnail paths both come from this array, which is read once in the
         * constructor.
         */
        int photoFilesArrayId = R.array.Gallery153009_photo_index_files;
        Resources resources;
        private int itemWidth;
        private ItemClickListener clickListener;

        public GalleryAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            itemWidth = width;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds one thumbnail cell. Taps are passed to the listener with the current adapter
         * position, and the long-press menu is built from the same position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int itemWidth, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);

                // The context menu listener is only registered when at least one action is
                // enabled, so long-press does nothing otherwise.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the cell width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                // item clicked, get the clickable item position and start the detail activity
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while a layout change is in
                    // progress, and that value is passed on unchecked.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id selects the action;
                // onContextItemSelected decodes both in the same way.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                final String prefix = "Gallery153009/gallery_802195_611001_153009/";
                final String fileName = photoFiles[position];

                String imageURL = prefix + fileName;

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imageURL);
                holder.thumbnail.setTag(imageURL);
                BitmapDrawable cachedDrawable = imageCache.loadDrawable(imageURL, task);
                if (cachedDrawable != null) {
                    // bitmap was already in the cache, assign it to the ImageView here
                    holder.thumbnail.setImageDrawable(cachedDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v, itemWidth, clickListener);
        }
    }
}
