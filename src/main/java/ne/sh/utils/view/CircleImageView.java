/*
 * Draws the view's drawable cropped to a circle. onDraw turns the drawable into a bitmap through
 * getBitmap and scales it to cover a circle whose diameter is the shorter side of the padded area.
 * It then paints that circle through a bitmap shader. When there is no usable bitmap or no room,
 * the plain ImageView drawing runs instead. setBorderColor adds a stroked ring that sits just
 * inside the circle's edge.
 */
package ne.sh.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cropped to a circle.
 */
public class CircleImageView extends ImageView {

	/**
	 * The paints and matrix are reused on every draw; only the shader is rebuilt each time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Width of the ring drawn round the picture, in dp. */
	private static final float BORDER_WIDTH_DP = 2f;
	private int borderColor = Color.TRANSPARENT;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no bitmap, or padding that leaves zero or negative room, the picture is drawn the
		// normal ImageView way, so it is not cropped.
		if (bitmap == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Centre crop: the shorter side of the bitmap fills the circle.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// Example: a 100x100 view without padding and a 200x100 bitmap gives radius 50 and scale
		// max(100/200, 100/100) = 1. The translation is (50-100, 50-50) = (-50, 0), so the middle
		// 100x100 of the bitmap fills the circle.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats the edge pixels if any part of the circle falls outside the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (Color.alpha(borderColor) != 0) {
			float borderWidth = BORDER_WIDTH_DP * getResources().getDisplayMetrics().density;
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// The ring's radius is pulled in by half the stroke width so the whole stroke stays
			// inside the circle and is not clipped at the view's edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/** Draws a ring of this colour round the picture (transparent: none). */
	public void setBorderColor(int color) {
		if (borderColor != color) {
			borderColor = color;
			invalidate();
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable has no intrinsic size, so a 2x2 bitmap filled with its colour is used,
		// and scaling then fills the whole circle with that colour.
		int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size give null here, which sends onDraw to the plain
		// ImageView path.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
