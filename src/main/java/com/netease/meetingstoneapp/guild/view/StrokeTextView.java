/*
 * Draws a text view over a rounded rectangle that fills its bounds, which is black with an outline
 * in a color set by the caller.
 */
package com.netease.meetingstoneapp.guild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		fillPaint.setColor(Color.BLACK);
		strokePaint.setStrokeWidth(3);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		// Fill first, then outline, both with 10-pixel corner radii.
		canvas.drawRoundRect(rect, 10, 10, fillPaint);
		canvas.drawRoundRect(rect, 10, 10, strokePaint);
		// Called last so the text paints over the background.
		super.onDraw(canvas);
	}

	public void setSrokeColor(int color) {
		strokePaint.setColor(color);
		// Schedules a redraw so the new color shows, and is usable off the UI thread.
		this.postInvalidate();
	}

}
