/*
 * Draws a rounded track, green when on and grey when off, with a white knob at the matching end.
 * opened is the only state, and only setState changes it. A click reads opened to choose between
 * toggleToOn and toggleToOff.
 */
package com.netease.ssapp.resource.customerUI.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A click asks the listener to turn it on or off; the listener sets the new
 * state with setState (at once, or after the change is confirmed). Without a listener a click
 * toggles the state.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    /**
     * The default sends each request straight to setState. A null passed to
     * setOnStateChangedListener makes the next click throw a NullPointerException.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn() {
            setState(true);
        }

        @Override
        public void toggleToOff() {
            setState(false);
        }
    };

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    listener.toggleToOff();
                } else {
                    listener.toggleToOn();
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Repaints through invalidate and calls no listener, so a listener can call it from toggleToOn
     * or toggleToOff without looping.
     */
    public void setState(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp scaled by density. At density 2 that is 104 by 60 pixels, and
        // resolveSize keeps it unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Track corners and knob both use half the height, so the track ends are semicircles. The
        // knob's centre sits r in from whichever end matches the state, inset 2 pixels.
        float r = h / 2;
        paint.setColor(opened ? Color.rgb(0x4e, 0xbb, 0x3e) : Color.rgb(0xcc, 0xcc, 0xcc));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r - 2, paint);
    }
}
