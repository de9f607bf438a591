/* Stand-in for the AndroidTagView library (co.lujun.androidtagview), written from the callers in this tree. */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** One tag of a TagContainerLayout: a rounded label that reports clicks and long clicks. */
public class TagView extends TextView {
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * This stub never calls onTagCrossClick, because its tags have no cross. In the library,
         * tapping a tag's cross icon calls onTagCrossClick with the tag's position.
         */
        void onTagCrossClick(int position);
    }

    public TagView(Context context, final String text, final int position, final OnTagClickListener listener) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padH = dp(10);
        int padV = dp(4);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setStroke(dp(1), Color.GRAY);
        setBackground(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(position, text);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTagLongClick(position, text);
                }
                return true;
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
