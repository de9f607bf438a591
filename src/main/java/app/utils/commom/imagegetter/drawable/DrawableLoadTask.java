/*
 * Loads the image file for an ImageTarget's source off the main thread, decodes it into a
 * BitmapDrawable sized to its intrinsic bounds, and hands the outcome back on the main thread
 * through ImageLoadCallback. Build it with create, optionally call setUseCache, then execute it.
 * Whether a drawable was produced decides which of the callback's two methods runs.
 */
package app.utils.commom.imagegetter.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import app.utils.commom.imagegetter.ImageGetterConstants;
import ne.sh.utils.commom.imagegetter.util.BitmapDecoder;
import ne.sh.utils.commom.imagegetter.util.ImageFileProvider;

/**
 * 图集加载线程
 * <p>
 * 本类可用以在返回主线程前，先把要显示的Drawable加载出来
 */
public class DrawableLoadTask extends AsyncTask<Void, Void, Drawable> {

    private Resources resources;
    /**
     * Passed to BitmapDecoder.decode; stays false unless setUseCache is called before the task
     * executes.
     */
    private boolean useCache;
    private ImageLoadCallback callback;
    private ImageTarget target;

    private DrawableLoadTask() {
    }

    public static DrawableLoadTask create(Resources resources, ImageLoadCallback callback,
                                          ImageTarget target) {
        DrawableLoadTask task = new DrawableLoadTask();
        task.resources = resources;
        task.callback = callback;
        task.target = target;
        return task;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        Drawable result = null;
        try {
            // A null file, a null bitmap and any thrown Throwable all leave result null, which
            // later routes to onTargetPrepared.
            File img = ImageFileProvider.getInstance().getFile(target.getSource());
            if (img != null) {
                Bitmap bitmap = BitmapDecoder.decode(img, useCache);
                if (bitmap != null) {
                    result = new BitmapDrawable(resources, bitmap);
                    // A Drawable's bounds start as an empty rectangle, so without this it would
                    // draw nothing; here they become its intrinsic width and height.
                    result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                }
            }
        } catch (Throwable e) {
            Log.e(ImageGetterConstants.LIBRARY_NAME,
                    String.format("Unable to obtain drawable: " + "%s", e.getMessage()));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        applyDrawable(drawable);
    }

    /**
     * Null means no drawable was obtained and only the target is reported; otherwise onTargetReady
     * receives the target with the drawable.
     */
    protected void applyDrawable(Drawable result) {
        if (result == null) {
            callback.onTargetPrepared(target);
        } else {
            callback.onTargetReady(target, result);
        }
    }
}
