/*
 * Text view that paints a black rounded background and a 3-pixel rounded outline under its text.
 * The outline colour is set through setSrokeColor.
 */
package com.netease.meetingstoneapp.guild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class GuildTextView extends TextView {

    private Paint paint = new Paint();
    private Paint paintbg = new Paint();

    public GuildTextView(Context context) {
        super(context);

    }

    public GuildTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Both rectangles are drawn before super.onDraw, so the text sits on top. The stroke is
     * centred on the view's edges, so half of it falls outside and is clipped.
     */
    protected void onDraw(Canvas canvas) {
        paintbg.setColor(Color.BLACK);
        int sroke_width = 3;
        paint.setStrokeWidth(sroke_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paintbg.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        int radius = 10;
        canvas.drawRoundRect(rectF, radius, radius, paintbg);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        super.onDraw(canvas);

    }


    /**
     * Until this is called the outline keeps Paint's default black, which matches the background.
     * postInvalidate lets callers set the colour off the UI thread.
     */
    public void setSrokeColor(int color) {
        paint.setColor(color);
        this.postInvalidate();
    }


}
