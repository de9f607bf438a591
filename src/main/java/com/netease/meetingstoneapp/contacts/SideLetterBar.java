/*
 * Letters are drawn in equal-height cells from top to bottom, each centred across the width. A
 * touch's y position is scaled to a cell index, and the listener hears only when the index changes
 * during one gesture. The chosen field carries that state from one touch event to the next, and
 * any action other than a press or a move resets it.
 */
package com.netease.meetingstoneapp.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter column at the side of a sorted list: touching or dragging over it tells the
 * listener the letter under the finger, so the list can jump to that section.
 */
public class SideLetterBar extends View {
    private static final String[] CONTACT_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final String[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    /**
     * -1 means no letter has been reported in the current gesture, so the first press always
     * reports one.
     */
    private int chosen = -1;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, CONTACT_LETTERS);
    }

    protected SideLetterBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        this.letters = letters;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 times the display density, so the text keeps about the same physical size on every
        // screen.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 27 letters on a 540 px view each cell is 20 px, and the baseline sits three
        // quarters down its cell, so "A" (i = 1) is drawn at y = 35.
        float cell = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On that 540 px view, y = 100 gives 100 / 540 × 27 = 5.0, index 5, "E". A touch below the
        // view gives 27 or more, which the range check drops.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag that stays inside one cell keeps the same index, so the listener is not
                // called again for the same letter.
                if (index != chosen && index >= 0 && index < letters.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters[index]);
                    }
                }
                return true;
            // Returning true here and on a press keeps the following moves coming to this view,
            // and the reset lets the next gesture report even the letter it ended on.
            default:
                chosen = -1;
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
