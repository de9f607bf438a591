/*
 * Draws the picture through two matrices: baseMatrix fits it into the view, and zoomMatrix holds
 * the user's zoom and pan in view pixels. applyMatrix combines the two after each change. Touch
 * events go first to the pinch detector, and to the tap, scroll and fling detector only when no
 * pinch is in progress. Loading a bitmap or resizing the view refits the picture and drops any
 * zoom.
 */
package ne.sh.pickimagelibrary.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture fitted into the view; it zooms by pinching or double-tapping (1x to 4x) and
 * moves while zoomed. A single tap, a long press and a swipe down at the fitted size go to the
 * ImageGestureListener.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * The zoom level is read from this matrix alone, so 1 means the picture is at its fitted size.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageGestureListener imageGestureListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX, setImageMatrix would have no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageGestureListener != null) {
                    imageGestureListener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (imageGestureListener != null) {
                    imageGestureListener.onLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tapping while zoomed goes back to the fit, and at the fit it zooms 2x
                // around the tapped point.
                if (getScale() > 1.0f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging moves the picture only when zoomed. At the fitted size, the drag is
                // left to the fling check below.
                if (getScale() > 1.0f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A swipe down counts only at the fitted size, when the finger ends more than a
                // fifth of the view's height below its start and moves faster vertically than
                // sideways. For example, in a 1000 px view a 250 px drag down passes and a 150 px
                // drag does not.
                if (getScale() <= 1.0f && e1 != null && e2.getY() - e1.getY() > getHeight() / 5f
                        && Math.abs(velocityY) > Math.abs(velocityX) && imageGestureListener != null) {
                    imageGestureListener.onSwipeDown();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The resulting zoom is clamped to 1..4 and the factor is reworked to land on it.
                // For example, at 3.5 with a factor of 1.5, 5.25 becomes 4, so the applied factor
                // is 4/3.5 ≈ 1.14.
                float target = Math.max(1.0f, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        imageGestureListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the other detector sees nothing, so two fingers don't also
        // scroll or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // The zoom matrix only scales and translates, so its x scale is the zoom level.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the whole picture into the view, centred, at zoom 1. */
    private void fitPicture() {
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // Before layout the view size is 0, so the base stays identity until onSizeChanged refits.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so focus points and pans are in view pixels.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
