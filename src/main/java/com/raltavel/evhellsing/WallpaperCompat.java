/*
 * Wraps the platform's ACTION_SET_WALLPAPER intent. hasFallback checks, through the application
 * context, that some activity resolves it, and runFallback starts it.
 */
package com.raltavel.evhellsing;

import android.app.Activity;
import android.content.Intent;

/**
 * What setting the wallpaper falls back on when no app handles the ATTACH_DATA chooser: the
 * platform's own wallpaper picker, when one resolves.
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * @return Whether the chooser must be used even where the platform predates it: no device needs that
     */
    public static boolean forceChooser() {
        return false;
    }

    public static boolean hasFallback() {
        // Check this before calling runFallback, because starting an intent that no activity
        // resolves throws ActivityNotFoundException.
        return pickerIntent().resolveActivity(AndromoApplication.getAppContext().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
