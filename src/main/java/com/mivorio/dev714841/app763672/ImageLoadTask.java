/*
 * Runs one asset load per task on a background thread and hands the result back on the main
 * thread. The caller sets the view's tag to the path first; onPostExecute sets the image only
 * while that tag still matches, then clears it, which marks the view as loaded.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

/**
 * Decodes an asset through Glide off the main thread, puts it in the given ImageCache, and shows
 * it in the view while the view's tag still names the asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String path;
    private final Context context;

    public ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.path = path;
        // The application context and the weak view reference keep a pending task from holding on
        // to the screen.
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try {
            // get() blocks until Glide finishes, which is why this runs in doInBackground;
            // SIZE_ORIGINAL keeps the full decoded size.
            Bitmap bitmap = Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            caches[0].put(path, drawable);
            return drawable;
        } catch (InterruptedException | ExecutionException e) {
            // On failure nothing is cached and the view keeps its tag.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A recycled view may have been handed another path meanwhile.
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }

}
