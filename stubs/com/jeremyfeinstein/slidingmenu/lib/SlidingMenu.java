/* Stand-in for the SlidingMenu view library (com.jeremyfeinstein.slidingmenu.lib), written from the callers in this tree. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content: showing it slides the content aside (leaving the behind offset of
 * the content on screen), hiding it slides the content back. A horizontal swipe opens or closes
 * it where the touch mode allows (above: on the content when closed; behind: when open).
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int MARGIN_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private boolean fadeEnabled;
    private float behindScrollScale;
    private Drawable shadow;
    private boolean showing;
    private OnOpenedListener openedListener;
    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        // The shadow only covers the whole content as a foreground while the menu is open, unlike
        // the library, which draws it as a strip beside the content's edge.
        above.setForeground(null);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /** Puts the menu under the activity: its content (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        above.removeAllViews();
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * The content jumps straight to its open place, unlike the library, which slides it there by
     * default; the opened listener runs on a later main-loop pass rather than when a slide ends.
     */
    public void showMenu() {
        showing = true;
        behind.setVisibility(VISIBLE);
        layoutState();
        if (openedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (showing && openedListener != null) {
                        openedListener.onOpened();
                    }
                }
            });
        }
    }

    public void showContent() {
        showing = false;
        layoutState();
        behind.setVisibility(INVISIBLE);
    }

    private int openDistance() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void layoutState() {
        int sign = mode == RIGHT ? -1 : 1;
        above.setTranslationX(showing ? sign * openDistance() : 0);
        above.setForeground(showing ? shadow : null);
        behind.setTranslationX(showing ? 0 : -sign * openDistance() * behindScrollScale);
        // The fade never shows in this stub, because alpha drops only while the menu is hidden and
        // the behind view is invisible; the library darkens the menu as it opens.
        behind.setAlpha(fadeEnabled && !showing ? 1f - fadeDegree : 1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutState();
    }

    private boolean touchAllowed(float x) {
        int touchMode = showing ? touchModeBehind : touchModeAbove;
        if (touchMode == TOUCHMODE_NONE) {
            return false;
        }
        if (touchMode == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
        if (showing) {
            return mode == RIGHT ? x < getWidth() - openDistance() : x > openDistance();
        }
        return mode == RIGHT ? x > getWidth() - margin : x < margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = touchAllowed(downX);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return tracking && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    /**
     * Content doesn't follow the finger here: only the swipe's direction and length at ACTION_UP
     * decide, unlike the library, which drags the content along.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && tracking) {
            tracking = false;
            float dx = ev.getX() - downX;
            boolean towardOpen = mode == RIGHT ? dx < 0 : dx > 0;
            if (Math.abs(dx) > touchSlop) {
                if (towardOpen && !showing) {
                    showMenu();
                } else if (!towardOpen && showing) {
                    showContent();
                }
            }
            return true;
        }
        return tracking || super.onTouchEvent(ev);
    }
}
