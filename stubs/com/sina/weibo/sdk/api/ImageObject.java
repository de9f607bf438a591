/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Image of a Weibo message. */
public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }

    @Override
    public String describe() {
        return image == null ? null : "[image " + image.getWidth() + "x" + image.getHeight() + "]";
    }
}
