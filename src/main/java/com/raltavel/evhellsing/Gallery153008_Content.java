/*
 * Shows one gallery photo full screen. The constructor fixes which gallery's folder, file list,
 * title and parent the screen serves. onCreate picks the file by the intent's index, then takes
 * the image from ImageCache or lets an ImageLoadTask fill the view later. The view's tag carries
 * the path it waits for, so a late load lands only while the tag still matches.
 */
package com.raltavel.evhellsing;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen of one photo of Gallery153008: the photo at the extra index_position, with
 * Up back to the gallery. Gallery153009_Content is the same screen for Gallery153009.
 */
public class Gallery153008_Content extends AndromoActivity {
    private final String galleryClassName;
    private final String assetFolder;
    private final int photoFilesArrayId;
    private final int titleId;

    public Gallery153008_Content() {
        this("com.raltavel.evhellsing.Gallery153008", "Gallery153008/gallery_802195_611001_153008/",
                R.array.Gallery153008_photo_files, R.string.Gallery153008_activity_title);
    }

    /**
     * Lets a subclass serve another gallery. assetFolder must end in a slash, because file names
     * are appended to it directly.
     */
    protected Gallery153008_Content(String galleryClassName, String assetFolder, int photoFilesArrayId, int titleId) {
        this.galleryClassName = galleryClassName;
        this.assetFolder = assetFolder;
        this.photoFilesArrayId = photoFilesArrayId;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        // Defaults to the first photo when the extra is absent, and the index must fall inside the
        // file array or the lookup throws. For example, index 2 in Gallery153008 gives the folder
        // plus the array's third name.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + getResources().getStringArray(photoFilesArrayId)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the cache lookup, because a miss starts a task whose result is
        // applied only while the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable cachedBmp = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadTask(photo, path));
        if (cachedBmp != null) {
            photo.setImageDrawable(cachedBmp);
            // On a cache hit no task runs, and clearing the tag marks the view as already holding
            // its image.
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{galleryClassName};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new ParentChecker().isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
