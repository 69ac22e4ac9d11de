/*
 * Reuses Gallery153008_Content's detail screen with Gallery153009's parent class name, asset
 * folder, photo file array and title.
 */
package com.raltavel.evhellsing;

/**
 * The detail screen of one photo of Gallery153009.
 */
public class Gallery153009_Content extends Gallery153008_Content {
    public Gallery153009_Content() {
        super("com.raltavel.evhellsing.Gallery153009", "Gallery153009/gallery_802195_611001_153009/",
                R.array.Gallery153009_photo_files, R.string.Gallery153009_activity_title);
    }
}
