package ne.sh.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a picture message, cut to the shape of its chat bubble: the mask drawable is
 * drawn first and the picture kept only where the mask is opaque; a second drawable (0 for none)
 * is drawn over it as a frame.
 */
public class MsgThumbImageView extends ImageView {

    private int maskRes;
    private int frameRes;

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaskResource(int maskRes, int frameRes) {
        this.maskRes = maskRes;
        this.frameRes = frameRes;
    }

    /** The picture at path, scaled to width x height and cut to the mask; null if unreadable. */
    public Bitmap createMaskedBitmap(String path, int width, int height, int maskRes, int frameRes) {
        setMaskResource(maskRes, frameRes);
        Bitmap source = BitmapLoader.decodeFileToSize(path, width, height);
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return mask(Bitmap.createScaledBitmap(source, width, height, true), width, height);
    }

    /** Shows a drawable (placeholder or failure picture) cut to the mask. */
    public void showResourceImage(int resId, int maskRes, int frameRes) {
        setMaskResource(maskRes, frameRes);
        Drawable drawable = getResources().getDrawable(resId);
        int width = Math.max(1, getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : drawable.getIntrinsicWidth());
        int height = Math.max(1, getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : drawable.getIntrinsicHeight());
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        setImageBitmap(mask(source, width, height));
    }

    private Bitmap mask(Bitmap source, int width, int height) {
        if (maskRes == 0) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable mask = getResources().getDrawable(maskRes);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        if (frameRes != 0) {
            Drawable frame = getResources().getDrawable(frameRes);
            frame.setBounds(0, 0, width, height);
            frame.draw(canvas);
        }
        return result;
    }
}
