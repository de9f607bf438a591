/*
 * Watches every global layout of a view and measures how much of the root view the visible window
 * frame leaves uncovered. Listeners hear only when that height crosses the 100 dp threshold, and a
 * show also passes the height. The constructor registers the watcher with the view's tree
 * observer, so it gets events as soon as it is built.
 */
package ne.sh.utils.commom.misc;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    /**
     * Set only when a show is sent, so it keeps the last shown height after the keyboard hides.
     */
    private int keyboardHeight;

    private boolean keyboardShown;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public SoftKeyboardWatcher(View contentView, boolean isKeyboardShown) {
        view = contentView;
        keyboardShown = isKeyboardShown;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardWatcher(View contentView) {
        this(contentView, false);
    }

    @Override
    public void onGlobalLayout() {
        final Rect rec = new Rect();
        view.getWindowVisibleDisplayFrame(rec);

        // Hidden height in pixels: a 1920 px root with a visible frame from 0 to 1100 gives 820,
        // which counts as shown if 100 dp comes to fewer pixels. A height of exactly 100 dp
        // changes nothing.
        final int height = view.getRootView().getHeight() - (rec.bottom - rec.top);

        //键盘启动时高度100以上，收起时高度小于100
        if (!keyboardShown && height > ScreenUtil.dpToPx(100.0F)) {
            keyboardShown = true;
            dispatchShown(height);
        } else if (keyboardShown && height < ScreenUtil.dpToPx(100.0F)) {
            keyboardShown = false;
            dispatchHidden();
        }

    }

    /**
     * Changes the flag without telling listeners, so the next layout sends an event only if the
     * measured height disagrees with the new value.
     */
    public void setKeyboardShown(boolean shown){
        keyboardShown = shown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public interface KeyboardListener {
        void onShown(int keyboardHeight);

        void onHidden();
    }


    /**
     * Listeners are called in the order added, and one added twice is called twice. Adding or
     * removing a listener from inside a callback makes the loop throw
     * ConcurrentModificationException.
     */
    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void dispatchShown(int height) {
        this.keyboardHeight = height;
        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onShown(height);
            }
        }
    }

    private void dispatchHidden() {
        for (final KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

}
