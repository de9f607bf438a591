/*
 * Holder pairing an image source and tag with a list position and a TextView, built only through
 * create and unchangeable afterwards. The TextView is held weakly, so getTextView can return null
 * once the view is collected.
 */
package app.utils.commom.imagegetter.drawable;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 简单的包装封装类
 */
public final class ImageTarget {

    private int position;
    private String source;
    private String tag;
    /**
     * Weak, so a pending load that holds this target does not keep the view reachable.
     */
    private WeakReference<TextView> textViewRef;

    private ImageTarget() {
    }

    public static ImageTarget create(int position, String source, String tag, TextView textView) {
        ImageTarget result = new ImageTarget();
        result.position = position;
        result.source = source;
        result.tag = tag;
        result.textViewRef = new WeakReference<>(textView);
        return result;
    }

    public int getPosition() {
        return position;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public TextView getTextView() {
        return textViewRef != null ? textViewRef.get() : null;
    }
}
