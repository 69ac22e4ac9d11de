/*
 * Decodes one image in the background for an ImageView. doInBackground goes through
 * ImageCache.decode, which also caches the result. onPostExecute runs on the main thread and
 * applies the result only if the view still waits for this path.
 */
package com.raltavel.evhellsing;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes one asset image off the main thread for an ImageView. The view's tag holds the path it
 * waits for: the image is set, and the tag cleared, only while the tag is still this path, so a
 * late load does not overwrite a view since bound to another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final ImageCache imageCache;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.imageCache = ImageCache.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        return imageCache.decode(path);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A null result, from an asset that could not be read or decoded, leaves both the view and
        // its tag unchanged.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
