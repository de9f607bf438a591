/* Stand-in for the PhotoView library (uk.co.senab.photoview), written from the callers in this tree. */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Gestures of a photo view: a single tap reports where on the photo it fell (as fractions of
 * the photo, or outside it); a double tap zooms in to twice the size and back.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float ZOOM = 2f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView view;
    private final GestureDetector detector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tapped(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = view.getScaleX() > 1f ? 1f : ZOOM;
                view.setPivotX(e.getX());
                view.setPivotY(e.getY());
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                view.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    private void tapped(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = displayRect();
        if (rect != null && rect.contains(x, y)) {
            photoTapListener.onPhotoTap(view, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
    }

    /** Where the drawable is drawn inside the view. */
    private RectF displayRect() {
        Drawable d = view.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        rect.offset(view.getPaddingLeft(), view.getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
