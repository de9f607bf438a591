/*
 * TextView that paints a black rounded rectangle behind its text, outlined with a 3-pixel stroke
 * whose color is set through setSrokeColor.
 */
package com.netease.meetingstoneapp.guild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundRectTextView extends TextView {
	private Paint strokePaint;
	private Paint fillPaint;
	public RoundRectTextView(Context context) {
		super(context);
		strokePaint = new Paint();
		fillPaint = new Paint();
	}

	public RoundRectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = new Paint();
		fillPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		fillPaint.setColor(Color.BLACK);
		strokePaint.setStrokeWidth(3);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		// 画圆角矩形
		canvas.drawRoundRect(rectF, 10, 10, fillPaint);
		// 画外框
		canvas.drawRoundRect(rectF, 10, 10, strokePaint);
		super.onDraw(canvas);
	}

	public void setSrokeColor(int color){
		strokePaint.setColor(color);
		// postInvalidate lets the color be changed from a non-UI thread.
		postInvalidate();
	}
}
