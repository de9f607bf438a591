package ne.sh.chat.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableCompat {
    
    /**
     * Returns an immutable RGB_565 copy of the bitmap behind a resource id.
     * 
     * @param res {@link Resources}
     * @param resId Resource id
     * @return An immutable bitmap.
     */
    public static final Bitmap getBitmapImmutableCopy(Resources res, int resId) {
        // Throws NullPointerException when the resource is not a BitmapDrawable, since getBitmap
        // then returns null. RGB_565 stores no alpha, so transparency is lost in the copy.
        return getBitmap(res.getDrawable(resId)).copy(Bitmap.Config.RGB_565,
                false);
    }
    
    /**
     * Returns the bitmap behind a resource id, or null if it is not a
     * bitmap drawable.
     * 
     * @param res {@link Resources}
     * @param resId Resource id
     * @return The bitmap.
     */
    public static final Bitmap getBitmap(Resources res, int resId) {
        return getBitmap(res.getDrawable(resId));
    }
    
    /**
     * Gets the bitmap.
     * 
     * @param drawable the drawable
     * @return the bitmap, or null if the drawable is not a bitmap drawable
     */
    public static final Bitmap getBitmap(Drawable drawable) {
        // Only BitmapDrawable exposes a backing bitmap; any other drawable type gives null instead
        // of being rendered.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
    }
    
    /**
     * Checks if drawable is bitmap.
     * 
     * @param drawable the drawable
     * @return true, if is bitmap
     */
    public static final boolean isBitmap(Drawable drawable) {
        if (drawable == null) {
            return false;
        } else {
            return drawable instanceof BitmapDrawable;
        }
    }
    
    /**
     * Creates a new BitmapDrawable.
     * 
     * @return Drawable
     */
    public static final Drawable createBitmap() {
        // The drawable has no bitmap, so getBitmap on it returns null.
        return new BitmapDrawable();
    }
    
    /**
     * Creates a new BitmapDrawable.
     * 
     * @param bitmap the bitmap
     * @return Drawable
     */
    public static final Drawable createBitmap(Bitmap bitmap) {
        // Without Resources the bitmap is not scaled for screen density; the overload taking res
        // uses the display density.
        return new BitmapDrawable(bitmap);
    }
    
    /**
     * Creates a new BitmapDrawable.
     * 
     * @param res {@link Resources}
     * @param bitmap the bitmap
     * @return Drawable
     */
    public static final Drawable createBitmap(Resources res, Bitmap bitmap) {
        return new BitmapDrawable(res, bitmap);
    }
}
