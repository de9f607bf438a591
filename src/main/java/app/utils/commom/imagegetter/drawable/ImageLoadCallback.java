package app.utils.commom.imagegetter.drawable;

import android.graphics.drawable.Drawable;

/**
 * 统一异步回调用于载入图片
 */
public interface ImageLoadCallback {

    /**
     * 未能取得Drawable时回调。
     */
    void onTargetPrepared(ImageTarget target);

    /**
     * Drawable加载完成时回调。
     */
    void onTargetReady(ImageTarget target, Drawable result);
}
