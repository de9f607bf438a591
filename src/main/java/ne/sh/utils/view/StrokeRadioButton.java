/*
 * A radio button that draws outlined text by keeping a hidden second button as a stroke layer.
 * Every constructor builds that inner button from the same arguments. Layout params, measuring and
 * layout are mirrored onto it, and onDraw paints it before this button's own text so the outline
 * sits underneath. The stroke style and colour are applied only when setOutline or cleanOutline is
 * called.
 */
package ne.sh.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import ne.sh.utils.commom.util.ViewUtil;

public class StrokeRadioButton extends CustomerRadioButton {

	/**
	 * The inner stroke layer is never attached to a parent; it is only measured, laid out and
	 * drawn by hand from this view's callbacks.
	 */
	private RadioButton outlineRadioButton  = null;

	private int strokeWidth = 4;
	private int strokeColor = 0;
	
	public StrokeRadioButton(Context context) {

		super(context);

		outlineRadioButton = new CustomerRadioButton(context);

		init();

	}

	public StrokeRadioButton(Context context, AttributeSet attrs) {

		super(context, attrs);

		outlineRadioButton = new CustomerRadioButton(context, attrs);

		init();

	}

	public StrokeRadioButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		outlineRadioButton = new CustomerRadioButton(context, attrs, defStyle);

		init();

	}

	private void init() {

	}

	/**
	 * Reads strokeWidth and strokeColor at the moment of the call, so setters called later have no
	 * effect until this runs again.
	 */
	public void setOutline() {

		TextPaint tp = outlineRadioButton.getPaint();

		tp.setStrokeWidth(strokeWidth);

		tp.setStyle(Paint.Style.STROKE);

		outlineRadioButton.setTextColor(strokeColor);

		outlineRadioButton.setGravity(this.getGravity());

		// The size is converted from pixels back to sp because setTextSize(float) takes sp;
		// passing pixels directly would scale the text twice.
		outlineRadioButton.setTextSize(ViewUtil.pixel2sp(this.getTextSize()));

	}

	public void cleanOutline() {

		TextPaint tp = outlineRadioButton.getPaint();

		tp.setStrokeWidth(strokeWidth);

		tp.setStyle(Paint.Style.STROKE);

		// A colour value of 0 is fully transparent, so the stroke stays configured but invisible.
		outlineRadioButton.setTextColor(0);

		outlineRadioButton.setGravity(this.getGravity());

		outlineRadioButton.setTextSize(ViewUtil.pixel2sp(this.getTextSize()));

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params){

		super.setLayoutParams(params);

		outlineRadioButton.setLayoutParams(params);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		CharSequence t = outlineRadioButton.getText();

		// Copies this button's text into the stroke layer whenever they differ, before either one
		// is measured.
		if (t == null || !t.equals(this.getText())) {

			outlineRadioButton.setText(getText());

			postInvalidate();

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		outlineRadioButton.measure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		// The stroke layer gets this view's own bounds.
		outlineRadioButton.layout(left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The stroke is drawn first so that this view's filled text is painted on top of it.
		outlineRadioButton.draw(canvas);

		super.onDraw(canvas);

	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	

}
