/*
 * Activity that lists photos packed in the app's assets as a grid of square thumbnails and lets a
 * long press set one as wallpaper or share it. onCreate sizes the thumbnails from the display and
 * attaches a PhotoAdapter. Its view holders send taps to onItemClick, which opens a detail screen
 * by index. They also build context menus that onContextItemSelected handles, with the group id
 * choosing the action and the item id carrying the position. The wallpaper action may wait on a
 * storage permission request, keeping the position in pendingItemPosition until
 * onRequestPermissionsResult calls setAsWallpaper. A wallpaper written directly sets
 * wallpaperPending, which the receiver registered in onCreate reads to show a success toast.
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
 * Implementing ItemClickListener lets the activity itself be handed to the adapter as the target
 * for thumbnail taps.
 */
public class Gallery153008 extends AndromoActivity implements ItemClickListener {

    PhotoAdapter adapter;
    /**
     * -1 marks the value as not yet resolved; onCreate resolves it only while it is still -1.
     */
    int layoutMode = -1;

    /**
     * Holds the tapped position across the asynchronous permission request, because the grant
     * arrives later in onRequestPermissionsResult without the menu item.
     */
    private int pendingItemPosition;
    private int selectedIndex = -1;

    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast;
     * WallpaperReceiver shows its toast only while this is set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both stay 0 until onCreate measures the display, and the adapter is built only after they
     * are set.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutStyle = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static so the static nested PhotoViewHolder can read them when deciding which context-menu
     * actions to offer; wallpaper is disabled when FeatureCheck reports a restriction.
     */
    private static boolean wallpaperSupported = !FeatureCheck.isRestricted();
    private static boolean shareSupported = true;

    private static AndromoActivity.ParentChecker reachabilityChecker = new AndromoActivity.ParentChecker();

    /**
     * Set to 2 before the rationale dialog so the deferred request uses the same code that
     * onRequestPermissionsResult matches.
     */
    int permissionRequestCode ;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery153008_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // onCreateContextMenu stores the adapter position as the item id, so it is read back here;
        // NO_POSITION (-1) means the holder had no position and the item goes to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            handled = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1:     //Set as wallpaper
                    if (wallpaperSupported) {
                        permissionRequestCode=2;
                        // Stored before any permission check so that both the immediate path and
                        // the later permission callback act on the same photo.
                        pendingItemPosition = position;

                        // The wallpaper path writes a copy to shared storage, so it goes straight
                        // to setAsWallpaper only when write permission is already granted.
                        if (ContextCompat.checkSelfPermission (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionRationale = getString(R.string.file_save_permission_request);

                                // One listener serves both buttons; only the positive button
                                // requests the permission, and cancel leaves the wallpaper
                                // unchanged.
                                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery153008.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery153008.this);
                                builder.setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, positiveListener)
                                        .setNegativeButton(android.R.string.cancel, positiveListener)
                                        .create().show();
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                            }
                        }
                        else {
                            setAsWallpaper(pendingItemPosition);
                        }
                    }
                    break;
                case 2:     //Save to the galley
                    break;
                case 3:     //Share
                    if (shareSupported) {
                        Intent sendIntent = null;
                        if (shareSupported) {
                            // The stream is a content URI whose path is the asset path, for
                            // example asset "dir/a.jpg" becomes ".../FileAssetProvider/dir/a.jpg",
                            // which the provider reads back by dropping the leading slash.
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String fileAssetName = photoPath(position);
                            if (fileAssetName != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.raltavel.evhellsing.provider.FileAssetProvider/" + fileAssetName));
                                // Wrapping in a chooser lets the user pick the receiving app each
                                // time.
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                sendIntent = null;
                            }
                        }
                        // Nothing starts when the photo entry gave no asset path.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (layoutMode == -1)
            layoutMode = GridSpanResolver.resolve(this);

        setToolbarTitle(R.string.Gallery153008_activity_title);

        this.recyclerView = findViewById(R.id.recycler);

        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView
        if (this.recyclerView != null) {
            // Worked example: on 1080x1920, min(360, 640) gives 360, so there are 3 columns and
            // the thumbnail stays 360. On 1000x2000, 333 gives 1000/333 = 3, but 3 < 3.003, so
            // there are 4 columns and the thumbnail becomes 1000/4 = 250.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/(thumbnailSize);
            // The double division shows whether integer division dropped a remainder; incrementing
            // then rounds the column count up rather than down.
            if (spanCount < (double) display.getWidth()/thumbnailSize) {
                spanCount++;
            }

            // Recomputed so that spanCount tiles fill the width, give or take the integer
            // remainder.
            thumbnailSize = display.getWidth()/spanCount;
            this.recyclerView.setHasFixedSize(true);

            switch (this.layoutStyle) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Built after the sizing above so every view holder gets the final square size.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (this.layoutStyle == 1) {
                // The spacing decoration is added only in grid mode.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(itemDecoration);
            }

            this.recyclerView.setAdapter(adapter);
        }
        // Ads are loaded whether or not the recycler view was found.
        LinearLayout adContainerLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper permission request; on grant the position saved earlier is
            // used, while denial or a cancelled request (empty arrays) does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        }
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
        setContentView(R.layout.photo_index_main);
    }

    private Uri saveImageToGallery(int photoIndex, boolean isWallpaper) {
        Uri destUri = null;
        File destFile = null;

        String fileAssetName = photoPath(photoIndex);
        if (fileAssetName != "") {

            // The asset path parses as a relative URI whose last segment is the file name, for
            // example "dir/a.jpg" gives "a.jpg".
            Uri srcUri = Uri.parse(fileAssetName);

            if (srcUri != null) {
                String fileName = srcUri.getLastPathSegment();
                String baseName = "image";
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies use the base "wallpaper"; other copies take the asset's file
                // name as the base.
                if (isWallpaper) {
                    baseName = "wallpaper";
                    if ((fileName != null) && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((fileName != null) && !"".equals(fileName)) {
                        baseName = fileName;
                    } else {
                        fileExtension = ".jpg";
                    }
                }
                File destDirectory;
                // getExternalStoragePublicDirectory exists only from API 8, so older systems build
                // the same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Street Fighter X Tekken");
                } else {
                    destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Street Fighter X Tekken");
                }
                // The folder chain is created when missing so the copy has a place to go.
                if (!destDirectory.exists()) {
                    destDirectory.mkdirs();
                }
                String destDirectoryPath = destDirectory.getAbsolutePath();
                if (destDirectoryPath != null) {
                    String destUriString = uniqueFilePath(destDirectoryPath, baseName, fileExtension);
                    if (destUriString != null) {
                        destUri = Uri.parse(destUriString);
                        if (destUri != null) {
                            destFile = new File(destUri.getPath());
                        }
                    }
                }
                if (destFile != null) {
                    try {
                        AssetFileDescriptor srcFile = getResources().getAssets().openFd(fileAssetName);
                        copyAsset(srcFile, destFile);
                        // The scan broadcast asks the media scanner to add the new file to
                        // MediaStore, which setAsWallpaper queries next.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so a broken file is not left in the gallery.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return destUri;
    }

    private static String uniqueFilePath(String destDirectory, String baseName, String fileExtension) {
        // Appends an increasing number to the base name until no file with that name exists

        String uniqueUriString = null;
        String uniqueName = baseName+fileExtension;
        File file = new File(destDirectory, uniqueName);
        int fileNumber = 0;
        while (file.exists()) {
            fileNumber = fileNumber + 1;
            uniqueName = baseName+String.valueOf(fileNumber)+fileExtension;
            file = new File(destDirectory, uniqueName);
        }
        uniqueUriString = "file://"+destDirectory+File.separator+uniqueName;
        return uniqueUriString;
    }

    /**
     * Streams the asset into toFile in 8 KiB chunks and closes both streams in finally.
     * IOExceptions are logged and rethrown, so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fromAssetFileDescriptor, File toFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(fromAssetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(toFile));

            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written,
            // since the last chunk is usually shorter than the buffer.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ee) {
                ee.printStackTrace();
                throw ee;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the gallery's asset folder to the entry in the
     * photo_files array; an empty entry gives "", which callers treat as no photo. Positions come
     * from the adapter, which reads a different array, so the two arrays must line up index by
     * index, and an out-of-range index throws.
     */
    private String photoPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery153008_photo_files);
        return !photoFiles[photoIndex].equals("") ? "Gallery153008/gallery_802195_611001_153008/" + photoFiles[photoIndex] : "";
    }

    /**
     * Sets the photo at position as wallpaper. From API 9, or when WallpaperCompat forces it, it
     * saves a copy to the gallery, finds or creates its MediaStore entry and offers an attach-data
     * chooser. Otherwise it writes the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperSupported) {
            Uri attachmentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.forceChooser()) {
                if (wallpaperSupported) {
                    String fileAssetPath = photoPath(position);
                    if (fileAssetPath != "") {
                        // wallpaperSupported is true at this point, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri srcUri = saveImageToGallery( position,  wallpaperSupported);
                        File srcFile = new File(srcUri.getPath());
                        String   srcFileName = srcFile.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path.
                        Cursor cursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { srcFileName }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                            attachmentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (srcFile.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, srcFileName);
                            attachmentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (attachmentUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(attachmentUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // Grant flags let the receiving app open the MediaStore URI.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            attachIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(attachIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.runFallback(this);
                                } else {
                                    try {
                                        if (fileAssetPath != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast this write causes finds it and shows the
                                                // success toast; cleared again when the write fails.
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(fileAssetPath);
                                                WallpaperManager.getInstance(this).setStream(imageStream);
                                                imageStream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On older systems the asset is written directly, with no gallery copy and no
                // MediaStore entry.
                String fileAssetPath = photoPath(position);
                if (fileAssetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(fileAssetPath);
                        WallpaperManager.getInstance(this).setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        // The detail activity is looked up by name at run time; if the class is missing, the
        // exception is ignored and the tap does nothing. The tapped index is passed as
        // "index_position", and CLEAR_TOP removes activities above an existing instance of it.
        Class<?> cls = null;
        try {
            cls = Class.forName("com.raltavel.evhellsing.Gallery153008_Content");
            if (cls != null) {
                Intent intent = new Intent(this, cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", position);
                ActivityLauncher.start(this, intent);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, so the item count is
     * that array's length; taps and menus go through PhotoViewHolder to the listener it was given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;

        private final LayoutInflater inflater;
        private ItemClickListener itemClickListener;
        private int thumbnailSize;

        /**
         * This thumbnail array is separate from the photo_files array that photoPath reads for
         * wallpaper and sharing, so each position must mean the same photo in both.
         */
        int photoFilesArrayId = R.array.Gallery153008_photo_index_files;
        String[] photoFiles;
        Resources resources;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View root, int thumbnailSize, ItemClickListener itemClickListener) {
                super(root);

                this.clickListener = itemClickListener;
                root.setOnClickListener(this);
                // The context menu is hooked up only when at least one action is available, so
                // long presses do nothing otherwise.
                if (wallpaperSupported || shareSupported) {
                    root.setOnCreateContextMenuListener(this);
                }

                thumbnail = root.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Every thumbnail is forced to a square of thumbnailSize pixels per side, the
                    // size onCreate derived from the display.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (this.clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while a holder is being removed; it is
                    // passed on unchanged.
                    final int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and group ids 1 and 3 match the wallpaper
                // and share cases in onContextItemSelected.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    //Set as wallpaper
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    //Share
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                final String path = "Gallery153008/gallery_802195_611001_153008/" + this.photoFiles[position];
                final ImageLoadTask loadTaskForThumb = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The path is set as the view's tag before loading. When loadDrawable returns a
                // drawable right away, it is shown and the tag cleared; otherwise the tag stays
                // and display is left to the load task built for this view and path.
                photoViewHolder.thumbnail.setTag(path);
                final BitmapDrawable cachedBmp = this.imageCache.loadDrawable(path, loadTaskForThumb);

                if (cachedBmp != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedBmp);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the parent's context rather than the inflater stored in the field.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.itemClickListener);
        }
    }

    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes made by a direct WallpaperManager write here set the flag, so
            // the chooser path and changes made by other apps show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
