/*
 * Text view with the app's shared typeface, a small black drop shadow and an optional outer glow.
 * setOutGlow builds a separate paint in the given color and turns the glow on. From then on,
 * onDraw paints the text eight times with that paint, each pass with a black shadow offset in one
 * of eight directions, and then draws the normal text on top. applyBold switches the view's own
 * paint to fake bold.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.ssapp.resource.widgets.FontHolder;

/**
 * 会议石自定义文字部件
 *
 */
public class MeetingStoneTextView extends TextView {

    /**
     * Null until setOutGlow runs. It is only used while outGlowEnabled is true, and setOutGlow
     * sets both together.
     */
    private Paint shadowPaint;
    private boolean outGlowEnabled;
    private final Rect textBounds = new Rect();

    public MeetingStoneTextView(Context context) {
        super(context);
        outGlowEnabled = false;
        init();
    }

    public MeetingStoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outGlowEnabled = false;
        init();
    }

    public MeetingStoneTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outGlowEnabled = false;
        init();
    }

    private void init() {
        applyTypeface();
        setShadowOffset(2, 2);
    }

    private void applyTypeface() {
        this.setTypeface(FontHolder.typeface);
    }

    private void setShadowOffset(int dx, int dy) {
        this.setShadowLayer(1, dx, dy, 0xFF000000);
    }

    public void applyBold() {
        Paint paint = getPaint();
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outGlowEnabled) {
            String text = super.getText().toString();
            Paint paint = super.getPaint();
            // The text bounds give the glyph height that drawGlow uses to center each glow pass
            // vertically.
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Diagonal passes use hypot(3, 3) ≈ 4.24 on each axis.
            double dist = Math.hypot(3D, 3D);
            drawGlow(canvas, text, 0.0F, 3F);
            drawGlow(canvas, text, 0.0F, -3F);
            drawGlow(canvas, text, 3F, 0.0F);
            drawGlow(canvas, text, -3F, 0.0F);
            drawGlow(canvas, text, (float) dist, (float) dist);
            drawGlow(canvas, text, (float) (-dist), (float) dist);
            drawGlow(canvas, text, (float) dist, (float) (-dist));
            drawGlow(canvas, text, (float) (-dist), (float) (-dist));
        }
        // Drawn last, so the real text sits on top of the glow.
        super.onDraw(canvas);
    }

    private void drawGlow(Canvas canvas, String text, float dx, float dy) {
        shadowPaint.setShadowLayer(3F, dx, dy, 0xFF000000);
        shadowPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP));
        // Glow text starts at the left padding. Its baseline is (height + text height) / 2, so a
        // height of 40 with bounds height 20 puts the baseline at 30.
        float horStart = 0.0F + 1F * getPaddingLeft();
        canvas.drawText(text, horStart, 0.5F * ((float) super.getHeight() + (float) textBounds.height()), shadowPaint);
    }

    public void setOutGlow(int color) {
        outGlowEnabled = true;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(android.graphics.Paint.Style.FILL);
        shadowPaint.setColor(color);
        shadowPaint.setStrokeWidth(5F);
        // Size, flags and typeface are copied once here. Later style changes on the view only
        // reach the glow after setOutGlow is called again.
        shadowPaint.setTextSize(super.getTextSize());
        shadowPaint.setFlags(super.getPaintFlags());
        shadowPaint.setTypeface(super.getTypeface());
        shadowPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        shadowPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
    }
}
