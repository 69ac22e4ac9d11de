/*
 * One process-wide cache of decoded asset bitmaps, bound to the application context. Callers first
 * ask loadDrawable. On a miss it runs the given ImageLoadTask on the AsyncTask thread pool, and
 * the task's background step calls decode. decode fills the cache, so the next lookup of that path
 * hits.
 */
package com.raltavel.evhellsing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoded asset images by asset path, in a memory cache of an eighth of the heap. A miss starts
 * the given ImageLoadTask, which decodes the image off the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /**
     * Capacity is counted in bytes, matching sizeOf. A 256 MB heap gives a 32 MB cache, in which a
     * 1000×1000 ARGB_8888 bitmap counts 4,000,000 bytes. Least recently used entries are evicted
     * past the limit.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        // The instance is compared against the application context, not the caller's context, so
        // all activities share one instance; a different application context replaces it.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * @return The cached image, or null after starting loadTask to decode it
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask loadTask) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Runs on the shared pool rather than the serial default executor, so several
            // thumbnails decode at once.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    /**
     * Decodes the asset and caches it. Returns null when it cannot be read or decoded.
     */
    BitmapDrawable decode(String path) {
        // Called on a pool thread through ImageLoadTask. LruCache synchronizes its own put and
        // get, so concurrent decodes can fill the same cache.
        Resources resources = context.getResources();
        InputStream inputStream = null;
        try {
            inputStream = resources.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it cannot decode. Nothing is cached then, so a
            // later request tries again.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
