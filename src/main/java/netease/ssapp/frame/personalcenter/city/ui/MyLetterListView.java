package netease.ssapp.frame.personalcenter.city.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.meetingstoneapp.contacts.SideLetterBar;

/**
 * The letter column beside the city list (A to Z): touching or dragging over it tells the listener
 * the letter under the finger.
 */
public class MyLetterListView extends SideLetterBar {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnLetterChangedListener(new OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                listener.onTouchingLetterChanged(letter);
            }
        });
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
