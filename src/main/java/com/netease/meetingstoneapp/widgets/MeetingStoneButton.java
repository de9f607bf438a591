/*
 * Button using the app's shared typeface and a dark drop shadow, which shrinks slightly while
 * pressed. It listens to its own touches. A down scales it to 95%, and moving outside its drawing
 * rect restores full size and sets touchOutside. Up or cancel restores the size unless that
 * already happened, then clears the flag. onTouch returns false, so normal click handling still
 * runs. setPressScale is static and works on any view.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.ssapp.resource.widgets.FontHolder;

public class MeetingStoneButton extends Button implements View.OnTouchListener {


    /**
     * True once a move has left the bounds during the current gesture. It tells up/cancel that the
     * scale has already been reset.
     */
    private boolean touchOutside = false;
    /**
     * Filled with the view's drawing rect on the first move and reused after that.
     */
    private Rect hitRect = new Rect();

    public MeetingStoneButton(Context context) {
        super(context);
        this.setOnTouchListener(this);
        applyTypeface();
        applyShadow();
    }

    public MeetingStoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        applyTypeface();
        applyShadow();
    }

    public MeetingStoneButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
        applyTypeface();
        applyShadow();
    }

    private void applyTypeface() {
        this.setTypeface(FontHolder.typeface);
    }

    private void applyShadow() {
        // Blur radius 1, offset 1px down, opaque black.
        this.setShadowLayer(1, 0, 1, 0xFF000000);
    }

    public static void setPressScale(View v, float scale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These properties scale around the view's pivot, which defaults to its center.
            v.setScaleX(scale);
            v.setScaleY(scale);

        } else {
            float originalScale = 1.0f;
            // The last applied scale is kept in the tag under key Integer.MIN_VALUE, so the
            // unscaled size can be recovered.
            if (v.getTag(Integer.MIN_VALUE) != null) {
                originalScale = (Float) v.getTag(Integer.MIN_VALUE);
            }

            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Example: a view 200 wide at scale 1.0, pressed to 0.95, becomes 190 wide and its x
            // moves by +5 to stay centered. Restoring divides 190 by 0.95 to get 200 again.
            int width = (int) (lp.width / originalScale * scale);
            int height = (int) (lp.height / originalScale * scale);
            v.setX(v.getX() - (width - lp.width) / 2);
            v.setY(v.getY() - (height - lp.height) / 2);
            lp.width = width;
            lp.height = height;

            v.setTag(Integer.MIN_VALUE, scale);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressScale(view, 0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //手指移出时已恢复大小，松开时只重置标记
                if (!touchOutside) {
                    setPressScale(view, 1.0f);
                } else
                    touchOutside = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (hitRect.isEmpty())
                    view.getDrawingRect(hitRect);
                // Event coordinates are local to the view, so they can be tested directly against
                // its drawing rect.
                if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                    setPressScale(view, 1.0f);
                    touchOutside = true;
                }
                break;
            default:
                break;
        }
        return false;
    }

}
